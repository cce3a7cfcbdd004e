package stubs.backend;

import com.valririo.changyou.support.util.security.Encrypt3Des;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Services of the backend stand-in for the tools tab: locks, subscriptions, identity check, password, email, phone.
 * Per-account state is in data/tools.json under "users" by userID (account lock, game locks,
 * subscriptions, identity-check modes); password, email and security phone are the account's
 * fields in accounts.json. An account that tools.json does not list starts unlocked, with no games
 * and no subscriptions, and offers the SMS and mail checks of the phone and email it has.
 */
public class ToolsServices {
	/** The account is already locked. */
	public static final int ALREADY_LOCKED = 102;
	/** The account is not locked. */
	public static final int NOT_LOCKED = 103;
	/** The notification type is already subscribed. */
	public static final int ALREADY_SUBSCRIBED = 104;
	/** The notification type is not subscribed. */
	public static final int NOT_SUBSCRIBED = 105;
	/** The account has no role in the game. */
	public static final int NO_GAME = 106;
	/** The game's login cannot be locked. */
	public static final int GAME_CANNOT_LOCK = 107;
	/** The game's login is already locked. */
	public static final int GAME_ALREADY_LOCKED = 108;
	/** The game's login is not locked. */
	public static final int GAME_NOT_LOCKED = 109;
	/** The game, area or server of a kick-off does not exist. */
	public static final int NO_SUCH_GAME = 110, NO_SUCH_AREA = 111, NO_SUCH_SERVER = 112;
	/** The account offers no identity check. */
	public static final int NO_MODES = 113;
	/** No phone, or no email, to send a code to. */
	public static final int NO_PHONE = 114, NO_EMAIL = 115;
	/** The identity-check mode is not one the account offers. */
	public static final int MODE_NOT_OFFERED = 116;
	/** The identity-check answer is wrong. */
	public static final int WRONG_ANSWER = 117;
	/** The SMS or mail code is wrong or used up. */
	public static final int WRONG_CODE = 118;
	/** A change that needs the identity check before it. */
	public static final int CHECK_FIRST = 119;
	/** A new password shorter than 6 or longer than 16 characters. */
	public static final int BAD_PASSWORD = 120;
	/** The new password, email or phone is the current one. */
	public static final int SAME_PASSWORD = 100040, SAME_EMAIL = 100042, SAME_PHONE = 100045;
	/** A malformed email address or phone number. */
	public static final int BAD_EMAIL = 100041, BAD_PHONE = 100044;
	/** A new security phone for an account whose current phone is not verified. */
	public static final int OLD_PHONE_FIRST = 100043;

	public static void register(final BackendServer server) {
		final State state = server.state;
		// userIDs whose identity check passed and not yet used by a password or email change
		final Set<String> checked = new HashSet<String>();

		// one-key account lock
		server.register("ff8080814467d79b014496aeceff011e", request -> {
			synchronized (state) {
				JSONObject user = user(state, request.userID());
				if (user == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				if (!request.userID().equals(request.get("descUserID"))) {
					return Service.fail(BackendServer.BAD_REQUEST);
				}
				if (user.getBoolean("locked")) {
					return Service.fail(ALREADY_LOCKED);
				}
				user.put("locked", true);
				return Service.ok(null);
			}
		});
		server.register("ff8080814467d79b014496aecefd0110", request -> {
			synchronized (state) {
				JSONObject user = user(state, request.userID());
				if (user == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				if (!user.getBoolean("locked")) {
					return Service.fail(NOT_LOCKED);
				}
				user.put("locked", false);
				return Service.ok(null);
			}
		});
		server.register("ff8080814467d79b014496aecefe0114", request -> {
			synchronized (state) {
				JSONObject user = user(state, request.userID());
				if (user == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				return Service.ok(new JSONObject().put("locked", String.valueOf(user.getBoolean("locked"))));
			}
		});

		// subscriptions (type 4: theft warning)
		server.register("ff8080814467d79b014496aecf010129", request -> {
			synchronized (state) {
				JSONObject user = user(state, request.userID());
				if (user == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				JSONArray subscriptions = user.getJSONArray("subscriptions");
				int type = Integer.parseInt(request.get("type"));
				if (indexOf(subscriptions, type) >= 0) {
					return Service.fail(ALREADY_SUBSCRIBED);
				}
				subscriptions.put(type);
				return Service.ok(null);
			}
		});
		server.register("ff8080814467d79b014496aecefe0116", request -> {
			synchronized (state) {
				JSONObject user = user(state, request.userID());
				if (user == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				JSONArray subscriptions = user.getJSONArray("subscriptions");
				int at = indexOf(subscriptions, Integer.parseInt(request.get("type")));
				if (at < 0) {
					return Service.fail(NOT_SUBSCRIBED);
				}
				subscriptions.remove(at);
				return Service.ok(null);
			}
		});

		// game login locks (the games that support locking: ChargeServices)
		server.register("ff8080814467d79b014496aecefd0113", request -> {
			synchronized (state) {
				JSONObject user = user(state, request.userID());
				if (user == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				JSONObject locks = user.getJSONObject("gameLocks");
				JSONArray games = new JSONArray();
				for (Iterator<String> ids = locks.keys(); ids.hasNext();) {
					String gameID = ids.next();
					games.put(new JSONObject().put("gameID", gameID).put("enabled", locks.getString(gameID)));
				}
				return Service.ok(games);
			}
		});
		server.register("ff8080814467d79b014496aecf020130", request -> {
			synchronized (state) {
				JSONObject user = user(state, request.userID());
				if (user == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				if (!request.userID().equals(request.get("descUserID"))) {
					return Service.fail(BackendServer.BAD_REQUEST);
				}
				return setGameLock(user.getJSONObject("gameLocks"), request.get("gameID"), "N", GAME_ALREADY_LOCKED);
			}
		});
		server.register("ff8080814467d79b014496aecf01012b", request -> {
			synchronized (state) {
				JSONObject user = user(state, request.userID());
				if (user == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				return setGameLock(user.getJSONObject("gameLocks"), request.get("gameID"), "Y", GAME_NOT_LOCKED);
			}
		});

		// kick the role off its server
		server.register("ff8080814467d79b014496aecf020132", request -> {
			if (state.account(request.userID()) == null) {
				return Service.fail(CoreServices.NO_ACCOUNT);
			}
			JSONObject game = state.game(request.get("gameID"));
			if (game == null) {
				return Service.fail(NO_SUCH_GAME);
			}
			JSONObject area = State.find(game.getJSONArray("areas"), "areaID", request.get("areaID"));
			if (area == null) {
				return Service.fail(NO_SUCH_AREA);
			}
			if (State.find(area.getJSONArray("servers"), "serverID", request.get("serverID")) == null) {
				return Service.fail(NO_SUCH_SERVER);
			}
			System.out.println("[backend] role of " + request.userID() + " kicked off " + game.getString("gameName") + " "
					+ area.getString("areaName"));
			return Service.ok(null);
		});

		// identity check: the modes, a code by SMS or mail, the answer
		Service threshold = request -> {
			synchronized (state) {
				JSONObject account = state.account(request.userID());
				if (account == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				JSONArray modes = user(state, request.userID()).getJSONArray("modes");
				if (modes.length() == 0) {
					return Service.fail(NO_MODES);
				}
				StringBuilder succDesc = new StringBuilder();
				for (int i = 0; i < modes.length(); i++) {
					JSONObject mode = modes.getJSONObject(i);
					String letter = mode.getString("mode");
					succDesc.append(i == 0 ? "" : "#").append(letter);
					if (letter.equals("C")) {
						succDesc.append(maskPhone(account.optString("phoneNumber")));
					} else if (letter.equals("E")) {
						succDesc.append(maskEmail(account.optString("email")));
					} else if (letter.equals("D")) {
						succDesc.append(mode.getString("cells"));
					} else if (letter.equals("G")) {
						succDesc.append(mode.getString("question"));
					}
				}
				return Service.ok(new JSONObject().put("succDesc", succDesc.toString()));
			}
		};
		server.register("3553a01a-e655-4660-bdb4-43e2280d35d4", threshold);
		server.register("96088f9d-ba47-4a0c-a3f3-3e0032bd8182", threshold);
		server.register("fbb4fff9-661c-430d-8376-e65785e5dcfb", request -> {
			JSONObject account = state.account(request.userID());
			if (account == null) {
				return Service.fail(CoreServices.NO_ACCOUNT);
			}
			boolean mail = "mail".equals(request.get("method"));
			String to = account.optString(mail ? "email" : "phoneNumber");
			if (to.length() == 0) {
				return Service.fail(mail ? NO_EMAIL : NO_PHONE);
			}
			state.newCode(to);
			return Service.ok(null);
		});
		server.register("d99a3a55-1574-45ca-ba6f-8af0331f8d7a", request -> {
			synchronized (state) {
				JSONObject account = state.account(request.userID());
				if (account == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				JSONObject mode = State.find(user(state, request.userID()).getJSONArray("modes"), "mode",
						request.get("mode"));
				if (mode == null) {
					return Service.fail(MODE_NOT_OFFERED);
				}
				String[] parts = String.valueOf(request.get("pass")).split("@@@");
				for (int i = 0; i < parts.length; i++) {
					parts[i] = new Encrypt3Des().decrypt(parts[i]);
				}
				String letter = mode.getString("mode");
				boolean right;
				if (letter.equals("C") || letter.equals("E")) {
					if (!state.checkCode(account.optString(letter.equals("C") ? "phoneNumber" : "email"), parts[0])) {
						return Service.fail(WRONG_CODE);
					}
					right = true;
				} else if (letter.equals("D")) {
					String cells = mode.getString("cells");
					JSONObject matrix = mode.getJSONObject("matrix");
					StringBuilder expected = new StringBuilder(cells);
					for (int i = 0; i < cells.length(); i += 2) {
						expected.append(matrix.getString(cells.substring(i, i + 2)));
					}
					right = expected.toString().equals(parts[0]);
				} else if (letter.equals("F")) {
					right = parts.length == 2 && parts[0].equalsIgnoreCase(mode.getString("idCard"))
							&& parts[1].equals(mode.getString("name"));
				} else if (letter.equals("G")) {
					right = parts[0].equals(mode.getString("answer"));
				} else if (letter.equals("H")) {
					right = parts[0].equals(mode.getString("password"));
				} else {
					right = parts[0].equals(account.optString("password"));
				}
				if (!right) {
					return Service.fail(WRONG_ANSWER);
				}
				checked.add(request.userID());
				return Service.ok(null);
			}
		});

		// password and security email, after the identity check
		server.register("422d352d-c4fc-4bcf-ad9e-4d1208d30cda", request -> {
			synchronized (state) {
				JSONObject account = state.account(request.userID());
				if (account == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				if (!checked.contains(request.userID())) {
					return Service.fail(CHECK_FIRST);
				}
				String password = request.plain("newPwd");
				if (password == null || password.length() < 6 || password.length() > 16) {
					return Service.fail(BAD_PASSWORD);
				}
				if (password.equals(account.optString("password"))) {
					return Service.fail(SAME_PASSWORD);
				}
				account.put("password", password);
				checked.remove(request.userID());
				return Service.ok(null);
			}
		});
		server.register("30", request -> {
			synchronized (state) {
				JSONObject account = state.account(request.userID());
				if (account == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				if (!checked.contains(request.userID())) {
					return Service.fail(CHECK_FIRST);
				}
				String email = request.plain("email");
				if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
					return Service.fail(BAD_EMAIL);
				}
				if (email.equalsIgnoreCase(account.optString("email"))) {
					return Service.fail(SAME_EMAIL);
				}
				account.put("email", email);
				checked.remove(request.userID());
				System.out.println("[backend] mail to " + email + ": 您的安全邮箱已变更为本邮箱");
				return Service.ok(null);
			}
		});

		// security phone: the codes to the current phone (type 1) and to the new one (type 3) are
		// sent and the current one's is checked by the accounts services (SMS codes)
		server.register("28", request -> {
			synchronized (state) {
				JSONObject account = state.account(request.userID());
				if (account == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				if (!account.optBoolean("verified")) {
					return Service.fail(OLD_PHONE_FIRST);
				}
				String phone = request.plain("newPhoneNum");
				if (phone == null || !phone.matches("1\\d{10}")) {
					return Service.fail(BAD_PHONE);
				}
				if (phone.equals(account.optString("phoneNumber"))) {
					return Service.fail(SAME_PHONE);
				}
				if (!state.checkCode(phone, request.get("smsCode"))) {
					return Service.fail(WRONG_CODE);
				}
				account.put("phoneNumber", phone);
				return Service.ok(null);
			}
		});
	}

	/**
	 * The account's tools state, made on first use for an account that tools.json does not list;
	 * null when there is no such account.
	 */
	static JSONObject user(State state, String userID) throws Exception {
		JSONObject account = state.account(userID);
		if (account == null) {
			return null;
		}
		JSONObject users = state.data("tools").getJSONObject("users");
		JSONObject user = users.optJSONObject(userID);
		if (user == null) {
			JSONArray modes = new JSONArray();
			if (account.optString("phoneNumber").length() > 0) {
				modes.put(new JSONObject().put("mode", "C"));
			}
			if (account.optString("email").length() > 0) {
				modes.put(new JSONObject().put("mode", "E"));
			}
			user = new JSONObject().put("locked", false).put("gameLocks", new JSONObject())
					.put("subscriptions", new JSONArray()).put("modes", modes);
			users.put(userID, user);
		}
		return user;
	}

	private static JSONObject setGameLock(JSONObject locks, String gameID, String status, int alreadyCode)
			throws Exception {
		String current = locks.optString(gameID, null);
		if (current == null) {
			return Service.fail(NO_GAME);
		}
		if (current.equals("0")) {
			return Service.fail(GAME_CANNOT_LOCK);
		}
		if (current.equals(status)) {
			return Service.fail(alreadyCode);
		}
		locks.put(gameID, status);
		return Service.ok(null);
	}

	private static int indexOf(JSONArray array, int value) {
		for (int i = 0; i < array.length(); i++) {
			if (array.optInt(i) == value) {
				return i;
			}
		}
		return -1;
	}

	/** "138****5678", as the identity check shows the bound phone. */
	static String maskPhone(String phone) {
		return phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/** "zh****@example.com", as the identity check shows the bound email. */
	static String maskEmail(String email) {
		int at = email.indexOf('@');
		return at < 0 ? email : email.substring(0, Math.min(2, at)) + "****" + email.substring(at);
	}
}
