package stubs.backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Services of the backend stand-in for the accounts tab: login, phone verification, unbind, account detail's game/area/server lists, avatar upload.
 * An account's current login token is its "userToken"; login makes a new one, unbind drops it.
 * SMS codes go to the account's bound phone, or to the phone a request names (phoneNum).
 */
public class AccountServices {
	/** Login with a wrong password. */
	public static final int WRONG_PASSWORD = 200;
	/** An SMS code for the bound phone of an account that has none. */
	public static final int NO_PHONE = 201;
	/** An SMS code that is not the last one sent to that phone. */
	public static final int WRONG_CODE = 202;
	/** A phone number that is not 11 digits starting with 1. */
	public static final int BAD_PHONE = 203;
	public static final int NO_GAME = 205;
	public static final int NO_AREA = 206;
	/** An upload without a picture. */
	public static final int NO_PICTURE = 207;
	/** Binding a first phone to an account whose phone is already verified. */
	public static final int PHONE_ALREADY_VERIFIED = 211;
	/** Unbinding an account that is not bound (no current login). */
	public static final int NOT_BOUND = 400;
	/** Unbinding with a sign that the account's current token does not make (logged in elsewhere). */
	public static final int STALE_LOGIN = 401;

	public static void register(final BackendServer server) {
		final State state = server.state;
		// login
		server.register("ff8080814467d79b014496aeceff011d", new Service() {
			public JSONObject call(Request request) throws Exception {
				JSONObject account = state.accountByName(request.plain("username"));
				if (account == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				if (!account.getString("password").equals(request.plain("password"))) {
					return Service.fail(WRONG_PASSWORD);
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				account.put("userToken", token);
				JSONObject info = new JSONObject();
				info.put("userToken", state.encrypt(token));
				info.put("userID", account.getString("userID"));
				info.put("userName", state.encrypt(account.getString("userName")));
				info.put("email", state.encrypt(account.optString("email")));
				info.put("phoneNumber", state.encrypt(account.optString("phoneNumber")));
				info.put("verified", account.optBoolean("verified"));
				info.put("headPicUrl", account.optString("headPicUrl"));
				// The client checks the reply with sign(num + token + userID + name + email + phone +
				// verified) over the fields as sent.
				int num = Integer.parseInt(request.get("num"));
				JSONObject reply = Service.ok(info);
				reply.put("num", num);
				reply.put("sign", sign("" + num + info.getString("userToken") + info.getString("userID")
						+ info.getString("userName") + info.getString("email") + info.getString("phoneNumber")
						+ info.getBoolean("verified")));
				return reply;
			}
		});
		// send an SMS code: type 1 to the bound phone, otherwise to phoneNum
		server.register("ff8080814467d79b014496aecefd0111", new Service() {
			public JSONObject call(Request request) throws Exception {
				JSONObject account = state.account(request.userID());
				if (account == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				String phone = request.get("phoneNum") == null ? account.optString("phoneNumber")
						: request.plain("phoneNum");
				if (phone.isEmpty()) {
					return Service.fail(NO_PHONE);
				}
				if (!phone.matches("1\\d{10}")) {
					return Service.fail(BAD_PHONE);
				}
				state.newCode(phone);
				return Service.ok(null);
			}
		});
		// check an SMS code of the bound phone: a right one marks the phone verified
		server.register("ff8080814467d79b014496aecf020131", new Service() {
			public JSONObject call(Request request) throws Exception {
				JSONObject account = state.account(request.userID());
				if (account == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				if (!state.checkCode(account.optString("phoneNumber"), request.get("smsCode"))) {
					return Service.fail(WRONG_CODE);
				}
				account.put("verified", true);
				return Service.ok(null);
			}
		});
		// bind a first phone with the code sent to it
		server.register("23", new Service() {
			public JSONObject call(Request request) throws Exception {
				JSONObject account = state.account(request.userID());
				if (account == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				if (account.optBoolean("verified") && !account.optString("phoneNumber").isEmpty()) {
					return Service.fail(PHONE_ALREADY_VERIFIED);
				}
				String phone = request.plain("phoneNum");
				if (phone == null || !phone.matches("1\\d{10}")) {
					return Service.fail(BAD_PHONE);
				}
				if (!state.checkCode(phone, request.get("smsCode"))) {
					return Service.fail(WRONG_CODE);
				}
				account.put("phoneNumber", phone);
				account.put("verified", true);
				return Service.ok(null);
			}
		});
		// unbind the account from this device: the request must be signed with the current token
		server.register("25", new Service() {
			public JSONObject call(Request request) throws Exception {
				JSONObject account = state.account(request.userID());
				if (account == null || account.optString("userToken").isEmpty()) {
					return Service.fail(NOT_BOUND);
				}
				String expected = sign(request.userID() + request.get("num") + account.getString("userToken"));
				if (!expected.equals(request.get("sign"))) {
					return Service.fail(STALE_LOGIN);
				}
				account.remove("userToken");
				return Service.ok(null);
			}
		});
		// the areas of a game
		server.register("ff8080814467d79b014496aeceff0120", new Service() {
			public JSONObject call(Request request) throws Exception {
				JSONObject game = state.game(request.get("gameID"));
				if (game == null) {
					return Service.fail(NO_GAME);
				}
				JSONArray areas = new JSONArray();
				JSONArray all = game.getJSONArray("areas");
				for (int i = 0; i < all.length(); i++) {
					JSONObject area = all.getJSONObject(i);
					areas.put(new JSONObject().put("gameAreaID", area.getString("areaID")).put("gameAreaName",
							area.getString("areaName")));
				}
				return Service.ok(areas);
			}
		});
		// the servers of an area
		server.register("ff8080814467d79b014496aecf01012a", new Service() {
			public JSONObject call(Request request) throws Exception {
				JSONObject game = state.game(request.get("gameID"));
				if (game == null) {
					return Service.fail(NO_GAME);
				}
				JSONObject area = State.find(game.getJSONArray("areas"), "areaID", request.get("gameAreaID"));
				if (area == null) {
					return Service.fail(NO_AREA);
				}
				JSONArray servers = new JSONArray();
				JSONArray all = area.getJSONArray("servers");
				for (int i = 0; i < all.length(); i++) {
					JSONObject s = all.getJSONObject(i);
					servers.put(new JSONObject().put("gameServerID", s.getString("serverID")).put("gameServerName",
							s.getString("serverName")));
				}
				return Service.ok(servers);
			}
		});
		// avatar upload (multipart): the server keeps the picture, whose URL becomes the avatar
		server.register("27", new Service() {
			public JSONObject call(Request request) throws Exception {
				JSONObject account = state.account(request.userID());
				if (account == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				if (request.image == null || request.image.length == 0) {
					return Service.fail(NO_PICTURE);
				}
				String url = server.putImage("avatar-" + request.userID() + "-" + System.nanoTime() + ".jpg",
						request.image);
				account.put("headPicUrl", url);
				return Service.ok(new JSONObject().put("url", url));
			}
		});
	}

	/** The app's sign: URL-encoded Base64 of the lowercase hex SHA-1 of the text. */
	static String sign(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b));
		}
		return URLEncoder.encode(Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8)),
				"UTF-8");
	}
}
