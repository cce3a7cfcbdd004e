package stubs.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Services of the backend stand-in for the my-documents tab: the account's tickets (those of
 * data/documents.json and those the forms file through State.addTicket), a ticket's details, the
 * delete of a ticket, and the messages of data/documents.json (the list newer than a message id,
 * per type, and one message) with their pictures.
 */
public class TicketServices {
	/** Error code of a userID that has no account here, so no tickets to list. */
	public static final int NO_ACCOUNT = 301;
	/** Error code of a ticket id that the account has no ticket for. */
	public static final int NO_TICKET = 302;
	/** Error code of a message id that no message has. */
	public static final int NO_MESSAGE = 304;
	/** Error code of a message type other than 1 (events), 2 (announcements), 3 (software news). */
	public static final int BAD_MESSAGE_TYPE = 305;
	/** Tickets per page of the active-tickets list. */
	static final int PAGE_SIZE = 20;

	public static void register(final BackendServer server) throws Exception {
		final State state = server.state;
		JSONObject data = state.data("documents");
		JSONArray tickets = data.getJSONArray("tickets");
		for (int i = 0; i < tickets.length(); i++) {
			state.tickets.put(new JSONObject(tickets.getJSONObject(i).toString()));
		}
		final JSONArray messages = data.getJSONArray("messages");

		// active tickets: the account's tickets, newest first, a page at a time
		server.register("ff8080814467d79b014496aecf020135", new Service() {
			public JSONObject call(Request request) throws Exception {
				if (state.account(request.userID()) == null) {
					return Service.fail(NO_ACCOUNT);
				}
				int page = request.params.optInt("page", 1);
				if (page < 1) {
					return Service.fail(BackendServer.BAD_REQUEST);
				}
				List<JSONObject> own = tickets(state, request.userID());
				JSONArray list = new JSONArray();
				for (int i = (page - 1) * PAGE_SIZE; i < Math.min(own.size(), page * PAGE_SIZE); i++) {
					JSONObject ticket = own.get(i);
					JSONObject row = new JSONObject();
					for (String key : new String[] { "ticketID", "ticketTitle", "ticketDate", "ticketStatus", "ticketType" }) {
						row.put(key, ticket.getString(key));
					}
					list.put(row);
				}
				return Service.ok(new JSONObject().put("tickets", list).put("hasNextPage", own.size() > page * PAGE_SIZE));
			}
		});

		// ticket details: the ticket with its details and the times of its three steps
		server.register("ff8080814467d79b014496aecf000127", new Service() {
			public JSONObject call(Request request) throws Exception {
				JSONObject ticket = ticket(state, request.userID(), request.get("ticketID"));
				if (ticket == null) {
					return Service.fail(NO_TICKET);
				}
				JSONObject details = new JSONObject();
				details.put("ticketID", ticket.getString("ticketID"));
				details.put("ticketTitle", ticket.getString("ticketTitle"));
				details.put("ticketData", ticket.getString("ticketDate"));
				details.put("ticketType", ticket.getString("ticketType"));
				details.put("ticketDetails", ticket.optString("ticketDetails"));
				details.put("ticketProgress", ticket.getJSONArray("ticketProgress"));
				return Service.ok(new JSONObject().put("ticketData", details));
			}
		});

		// delete issue: the account's ticket leaves the state
		server.register("33", new Service() {
			public JSONObject call(Request request) throws Exception {
				JSONObject ticket = ticket(state, request.userID(), request.get("issueID"));
				if (ticket == null) {
					return Service.fail(NO_TICKET);
				}
				synchronized (state) {
					for (int i = 0; i < state.tickets.length(); i++) {
						if (state.tickets.getJSONObject(i) == ticket) {
							state.tickets.remove(i);
							break;
						}
					}
				}
				return Service.ok(null);
			}
		});

		// get messages: those of the type whose id is above the one sent, oldest first
		server.register("ff8080814467d79b014496aeceff0121", new Service() {
			public JSONObject call(Request request) throws Exception {
				String type = request.get("type");
				if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
					return Service.fail(BAD_MESSAGE_TYPE);
				}
				int after = request.params.optInt("messageID", 0);
				JSONArray list = new JSONArray();
				for (int i = 0; i < messages.length(); i++) {
					JSONObject message = messages.getJSONObject(i);
					if (message.getString("type").equals(type) && Integer.parseInt(message.getString("messageID")) > after) {
						JSONObject item = new JSONObject();
						item.put("type", type);
						item.put("messageID", message.getString("messageID"));
						item.put("title", message.getString("title"));
						item.put("time", message.getString("time"));
						item.put("imageUrl", imageUrl(server, message));
						item.put("content", message.getString("summary"));
						list.put(item);
					}
				}
				return Service.ok(list);
			}
		});

		// message details: one message with its full content
		server.register("ff8080814467d79b014496aecf01012d", new Service() {
			public JSONObject call(Request request) throws Exception {
				JSONObject message = State.find(messages, "messageID", request.get("messageID"));
				if (message == null) {
					return Service.fail(NO_MESSAGE);
				}
				JSONObject result = new JSONObject();
				result.put("title", message.getString("title"));
				result.put("time", message.getString("time"));
				result.put("content", message.getString("content"));
				result.put("imageUrl", imageUrl(server, message));
				return Service.ok(result);
			}
		});
	}

	/** The account's tickets, newest (highest id) first. */
	static List<JSONObject> tickets(State state, String userID) throws Exception {
		List<JSONObject> own = new ArrayList<JSONObject>();
		synchronized (state) {
			for (int i = 0; i < state.tickets.length(); i++) {
				JSONObject ticket = state.tickets.getJSONObject(i);
				if (ticket.getString("userID").equals(userID)) {
					own.add(ticket);
				}
			}
		}
		Collections.sort(own, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Integer.parseInt(b.optString("ticketID")) - Integer.parseInt(a.optString("ticketID"));
			}
		});
		return own;
	}

	/** The account's ticket with the id, or null. */
	static JSONObject ticket(State state, String userID, String ticketID) throws Exception {
		for (JSONObject ticket : tickets(state, userID)) {
			if (ticket.getString("ticketID").equals(ticketID)) {
				return ticket;
			}
		}
		return null;
	}

	static String imageUrl(BackendServer server, JSONObject message) throws Exception {
		return message.has("image") ? server.url("/images/" + message.getString("image")) : "";
	}
}
