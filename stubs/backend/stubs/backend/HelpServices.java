package stubs.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Services of the backend stand-in for the customer-service tab: the help game list and
 * the question-and-answer host that the chat GETs (/searchTop10 and /search, answered as
 * callback(json) text). The help games, their questions and answers are in data/help.json; a game
 * with questions is served by this server's own host and port, under /qa/<gameID>, from its own
 * questions.
 */
public class HelpServices {
	/** Error code: the userID sent names no account. */
	public static final int NO_ACCOUNT = 321;
	/** Error code: no help game has the question-and-answer service. */
	public static final int NO_HELP_GAME = 322;

	public static void register(final BackendServer server) throws Exception {
		final State state = server.state;
		server.register("ff8080814467d79b014496aeceff011f", new Service() {
			public JSONObject call(Request request) throws Exception {
				String userID = request.userID();
				if (userID != null && userID.length() > 0 && state.account(userID) == null) {
					return Service.fail(NO_ACCOUNT);
				}
				String host = server.url("").substring("http://".length());
				JSONArray games = new JSONArray();
				boolean anyHost = false;
				JSONArray helpGames = state.data("help").getJSONArray("games");
				for (int i = 0; i < helpGames.length(); i++) {
					JSONObject help = helpGames.getJSONObject(i);
					JSONObject game = state.game(help.getString("gameID"));
					boolean hasQuestions = help.optJSONArray("questions") != null
							&& help.getJSONArray("questions").length() > 0;
					anyHost |= hasQuestions;
					games.put(new JSONObject().put("gameID", game.getString("gameID"))
							.put("gameName", game.getString("gameName"))
							.put("accessURL", hasQuestions ? host + "/qa/" + game.getString("gameID") : JSONObject.NULL));
				}
				if (!anyHost) {
					return Service.fail(NO_HELP_GAME);
				}
				return Service.ok(games);
			}
		});
		JSONArray helpGames = state.data("help").getJSONArray("games");
		for (int i = 0; i < helpGames.length(); i++) {
			JSONObject help = helpGames.getJSONObject(i);
			if (help.optJSONArray("questions") != null) {
				registerPages(server, "/qa/" + help.getString("gameID"), entries(help.getJSONArray("questions")));
			}
		}
	}

	/** The question-and-answer host of one game: its top ten, and the answer to a question. */
	private static void registerPages(final BackendServer server, String path, final List<JSONObject> entries) {
		server.registerPage(path + "/searchTop10", new BackendServer.Page() {
			public String get(Map<String, String> query) throws Exception {
				List<JSONObject> sorted = new ArrayList<JSONObject>(entries);
				Collections.sort(sorted, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return b.optInt("hits") - a.optInt("hits");
					}
				});
				StringBuilder list = new StringBuilder();
				for (int i = 0; i < sorted.size() && i < 10; i++) {
					list.append(i == 0 ? "" : ",").append('"').append(sorted.get(i).getString("question")).append('"');
				}
				return callback(query) + "([" + list + "])";
			}
		});
		server.registerPage(path + "/search", new BackendServer.Page() {
			public String get(Map<String, String> query) throws Exception {
				JSONObject found = answer(entries, query.get("question"));
				String answer = "";
				if (found != null) {
					synchronized (server.state) {
						found.put("hits", found.optInt("hits") + 1);
					}
					answer = found.getString("answer");
				}
				return callback(query) + "(" + new JSONObject().put("answer", answer) + ")";
			}
		});
	}

	static List<JSONObject> entries(JSONArray questions) throws JSONException {
		List<JSONObject> entries = new ArrayList<JSONObject>();
		for (int j = 0; j < questions.length(); j++) {
			entries.add(questions.getJSONObject(j));
		}
		return entries;
	}

	/**
	 * The entry that answers the question: the one asked in the same words, else the one with the
	 * most keywords that all occur in the question; null when none does.
	 */
	static JSONObject answer(List<JSONObject> entries, String question) throws Exception {
		String asked = normalize(question);
		if (asked.length() == 0) {
			return null;
		}
		JSONObject best = null;
		int bestKeywords = 0;
		for (JSONObject entry : entries) {
			if (normalize(entry.getString("question")).equals(asked)) {
				return entry;
			}
			JSONArray keywords = entry.getJSONArray("keywords");
			boolean all = keywords.length() > 0;
			for (int k = 0; k < keywords.length() && all; k++) {
				all = asked.contains(normalize(keywords.getString(k)));
			}
			if (all && keywords.length() > bestKeywords) {
				best = entry;
				bestKeywords = keywords.length();
			}
		}
		return best;
	}

	/** The text without spaces and punctuation, in lower case. */
	static String normalize(String text) {
		return text == null ? "" : text.replaceAll("[\\s\\p{Punct}\\p{IsPunctuation}]", "").toLowerCase();
	}

	private static String callback(Map<String, String> query) {
		String callback = query.get("callback");
		return callback == null ? "" : callback;
	}
}
