package stubs.backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Services of the backend stand-in for the settings tab: passcode, app list and details, feedback.
 * The apps and the feedback received are in data/settings.json; the passcode is the account's
 * password in the accounts.
 */
public class SettingsServices {
	/** Error code of a wrong account password. */
	public static final int WRONG_PASSWORD = 100020;
	/** Error code of an appID that the stand-in has no app for. */
	public static final int NO_APP = 100021;
	/** Error code of a feedback without text. */
	public static final int EMPTY_FEEDBACK = 100022;

	public static void register(final BackendServer server) {
		final State state = server.state;
		// verify passcode: the account's password clears the startup pattern
		server.register("ff8080814467d79b014496aecf01012e", new Service() {
			public JSONObject call(Request request) throws Exception {
				JSONObject account = state.account(request.userID());
				if (account == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				if (!account.getString("password").equals(request.plain("password"))) {
					return Service.fail(WRONG_PASSWORD);
				}
				return Service.ok(null);
			}
		});
		// app list: the hot apps and the recommended ones
		server.register("24", new Service() {
			public JSONObject call(Request request) throws Exception {
				JSONArray apps = state.data("settings").getJSONArray("apps");
				JSONArray hot = new JSONArray();
				JSONArray recommended = new JSONArray();
				for (int i = 0; i < apps.length(); i++) {
					JSONObject app = apps.getJSONObject(i);
					JSONObject item = new JSONObject();
					for (String key : new String[] { "appID", "appName", "desc", "downloads", "memory" }) {
						item.put(key, app.getString(key));
					}
					item.put("imageUrl", TicketServices.imageUrl(server, app));
					if (app.optBoolean("hot")) {
						hot.put(item);
					}
					if (app.optBoolean("recommended")) {
						recommended.put(item);
					}
				}
				return Service.ok(new JSONObject().put("hotApp", hot).put("recApp", recommended));
			}
		});
		// app details (the same id as search-top-10, which no screen sends)
		server.register("26", new Service() {
			public JSONObject call(Request request) throws Exception {
				JSONObject app = State.find(state.data("settings").getJSONArray("apps"), "appID", request.get("appID"));
				if (app == null) {
					return Service.fail(NO_APP);
				}
				JSONObject result = new JSONObject();
				for (String key : new String[] { "appName", "desc", "downloads", "memory" }) {
					result.put(key, app.getString(key));
				}
				result.put("androidUrl", server.url(app.getString("androidUrl")));
				return Service.ok(result);
			}
		});
		// feedback: kept with its sender (may be "" without an account) and time
		server.register("ff8080814467d79b014496aeceff011c", new Service() {
			public JSONObject call(Request request) throws Exception {
				String userID = request.userID();
				if (userID != null && userID.length() > 0 && state.account(userID) == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				String content = request.get("content");
				if (content == null || content.trim().length() == 0) {
					return Service.fail(EMPTY_FEEDBACK);
				}
				JSONObject feedback = new JSONObject();
				feedback.put("userID", userID == null ? "" : userID);
				feedback.put("content", content);
				feedback.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
				synchronized (state) {
					state.data("settings").getJSONArray("feedback").put(feedback);
				}
				return Service.ok(null);
			}
		});
	}
}
