package stubs.backend;

import com.valririo.changyou.support.util.security.Encrypt3Des;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the backend stand-in knows, read from the data files in stubs/backend/data when the server
 * starts and changed by the calls it serves: accounts, games, tickets and the codes sent by SMS
 * or mail.
 */
public class State {
	private final File dataDir;
	private final Map<String, JSONObject> files = new HashMap<String, JSONObject>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();
	private final Encrypt3Des des = new Encrypt3Des();
	private int nextTicketID = 1001;
	public final JSONArray accounts;
	public final JSONArray games;
	public final JSONArray tickets = new JSONArray();
	/** The newest app version: currentVersion, isNecessary, description, downloadURL. */
	public final JSONObject version;

	public State(File dataDir) throws Exception {
		this.dataDir = dataDir;
		accounts = data("accounts").getJSONArray("accounts");
		games = data("games").getJSONArray("games");
		version = data("version");
	}

	/** The data file name + ".json", read once per server; changes to it stay in memory. */
	public synchronized JSONObject data(String name) throws Exception {
		JSONObject data = files.get(name);
		if (data == null) {
			byte[] bytes = Files.readAllBytes(new File(dataDir, name + ".json").toPath());
			data = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
			files.put(name, data);
		}
		return data;
	}

	public JSONObject account(String userID) {
		return find(accounts, "userID", userID);
	}

	public JSONObject accountByName(String userName) {
		return find(accounts, "userName", userName);
	}

	public JSONObject game(String gameID) {
		return find(games, "gameID", gameID);
	}

	/** The first object of the array whose key has the value, or null. */
	public static JSONObject find(JSONArray array, String key, String value) {
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null && item.optString(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	public String encrypt(String plain) {
		return des.encrypt(plain);
	}

	/** Makes a new six-digit code for the phone or mail address, "sends" it by printing it. */
	public synchronized String newCode(String to) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(to, code);
		System.out.println("[backend] code for " + to + ": " + code);
		return code;
	}

	/** Whether the code is the last one sent to the phone or mail address; a right code is used up. */
	public synchronized boolean checkCode(String to, String code) {
		if (code != null && code.equals(codes.get(to))) {
			codes.remove(to);
			return true;
		}
		return false;
	}

	/** The code last sent to the phone or mail address, as the user reads it there. */
	public synchronized String lastCode(String to) {
		return codes.get(to);
	}

	/**
	 * Files a ticket for the account, as a form submission does: it gets the next id, today's date
	 * and the submitted status, and its first progress step is now.
	 */
	public synchronized JSONObject addTicket(String userID, String ticketType, String ticketTitle, String ticketDetails)
			throws JSONException {
		Date now = new Date();
		JSONObject ticket = new JSONObject();
		ticket.put("ticketID", String.valueOf(nextTicketID++));
		ticket.put("userID", userID);
		ticket.put("ticketType", ticketType);
		ticket.put("ticketTitle", ticketTitle);
		ticket.put("ticketDetails", ticketDetails);
		ticket.put("ticketDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
		ticket.put("ticketStatus", "已提交");
		JSONArray progress = new JSONArray();
		progress.put(new JSONObject().put("time", new SimpleDateFormat("yyyyMMdd HH:mm", Locale.US).format(now)));
		progress.put(new JSONObject().put("time", ""));
		progress.put(new JSONObject().put("time", ""));
		ticket.put("ticketProgress", progress);
		tickets.put(ticket);
		return ticket;
	}
}
