package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Services of the backend stand-in for the start and the main screen: the update check, the
 * account refresh, the device registration and the game list.
 */
public class CoreServices {
	/** Error code of a userID that the stand-in has no account for. */
	public static final int NO_ACCOUNT = 101;

	public static void register(final BackendServer server) {
		final State state = server.state;
		server.register("ff8080814467d79b014496aecefe0115", new Service() {
			public JSONObject call(Request request) throws Exception {
				JSONObject version = state.version;
				JSONObject result = new JSONObject();
				result.put("currentVersion", version.getString("currentVersion"));
				result.put("description", version.getString("description"));
				result.put("isLastVersion", compare(request.get("appVersion"), version.getString("currentVersion")) >= 0);
				result.put("isNecessary", version.getBoolean("isNecessary"));
				result.put("downloadURL", server.url(version.getString("downloadURL")));
				return Service.ok(result);
			}
		});
		server.register("ff8080814467d79b014496aecefe0119", new Service() {
			public JSONObject call(Request request) throws Exception {
				JSONObject account = state.account(request.userID());
				if (account == null) {
					return Service.fail(NO_ACCOUNT);
				}
				JSONObject result = new JSONObject();
				result.put("userId", account.getString("userID"));
				result.put("userName", state.encrypt(account.getString("userName")));
				result.put("phoneNumber", state.encrypt(account.optString("phoneNumber")));
				result.put("email", state.encrypt(account.optString("email")));
				result.put("headPicUrl", account.optString("headPicUrl"));
				result.put("isVerified", account.optBoolean("verified"));
				return Service.ok(result);
			}
		});
		server.register("ff8080814467d79b014496aecf000124", new Service() {
			public JSONObject call(Request request) throws Exception {
				JSONObject account = state.account(request.userID());
				if (account == null) {
					return Service.fail(NO_ACCOUNT);
				}
				account.put("device", request.params);
				return Service.ok(null);
			}
		});
		server.register("ff8080814467d79b014496aecf020133", new Service() {
			public JSONObject call(Request request) throws Exception {
				if (state.account(request.userID()) == null) {
					return Service.fail(NO_ACCOUNT);
				}
				JSONArray games = new JSONArray();
				for (int i = 0; i < state.games.length(); i++) {
					JSONObject game = state.games.getJSONObject(i);
					games.put(new JSONObject().put("gameID", game.getString("gameID")).put("gameName",
							game.getString("gameName")));
				}
				return Service.ok(games);
			}
		});
	}

	/** Compares dotted version numbers part by part: negative when a is older than b. */
	static int compare(String a, String b) {
		String[] pa = (a == null ? "0" : a).split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
			int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}
}
