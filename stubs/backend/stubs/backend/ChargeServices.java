package stubs.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Services of the backend stand-in for the ticket forms, uploads, recharge history and point cards.
 * Each form files a ticket (State.addTicket) for the ticket-tracking screen. Uploaded pictures are
 * kept under "uploads" of the charge data, by image id; recharge history (per account), point cards
 * and the games that can be unlocked come from data/charge.json.
 */
public class ChargeServices {
	public static final int NO_GAME = 100001;
	public static final int BAD_DATE = 100002;
	public static final int BAD_ORDER_NUMBER = 100003;
	public static final int BAD_PLATFORM = 100004;
	public static final int BAD_CARD = 100005;
	public static final int BAD_GAMES = 100006;
	public static final int NO_IMAGE = 100007;
	public static final int BAD_MONTH = 100008;
	public static final int NO_POINT_CARD = 100009;
	public static final int NO_LOST_ITEM = 100010;
	public static final int CANNOT_UNLOCK = 100011;
	public static final int BAD_PHONE = 100012;
	public static final int EMPTY_IMAGE = 100013;

	/** Ticket types (never shown by the app), as data/documents.json numbers them. */
	static final String CHARGE = "1";
	static final String PHONE = "3";
	static final String RESTORE = "4";
	static final String UNLOCK = "5";

	/** Recharge history rows on one page. */
	static final int PAGE_SIZE = 20;

	public static void register(final BackendServer server) {
		final State state = server.state;

		// payment problems: Alipay, bank card, charge card
		server.register("ff8080814467d79b014496aecefd010f", new Service() {
			public JSONObject call(Request request) throws Exception {
				return payment(state, request, "支付宝充值问题");
			}
		});
		server.register("ff8080814467d79b014496aecefe011a", new Service() {
			public JSONObject call(Request request) throws Exception {
				return payment(state, request, "银行卡充值问题");
			}
		});
		server.register("ff8080814467d79b014496aecefe0118", new Service() {
			public JSONObject call(Request request) throws Exception {
				return payment(state, request, "充值卡充值问题");
			}
		});

		// charge made to the wrong game: the two games come by name
		server.register("ff8080814467d79b014496aecf01012f", new Service() {
			public JSONObject call(Request request) throws Exception {
				if (state.account(request.userID()) == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				if (state.game(request.get("gameID")) == null) {
					return Service.fail(NO_GAME);
				}
				String wrong = request.get("rechargeErrorGame");
				String right = request.get("rechargeRightGame");
				if (State.find(state.games, "gameName", wrong) == null || State.find(state.games, "gameName", right) == null
						|| wrong.equals(right)) {
					return Service.fail(BAD_GAMES);
				}
				ticket(state, request, CHARGE, "充错游戏", "充错的游戏：" + wrong, "应充的游戏：" + right);
				return Service.ok(null);
			}
		});

		// scratched charge card, with its uploaded pictures
		server.register("ff8080814467d79b014496aeceff011b", new Service() {
			public JSONObject call(Request request) throws Exception {
				if (state.account(request.userID()) == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				if (state.game(request.get("gameID")) == null) {
					return Service.fail(NO_GAME);
				}
				JSONArray images = request.params.optJSONArray("images");
				if (images == null || images.length() == 0 || !uploaded(state, request.userID(), images)) {
					return Service.fail(NO_IMAGE);
				}
				ticket(state, request, CHARGE, "充值卡刮花", "图片：" + list(images));
				return Service.ok(null);
			}
		});

		// recharge history of one month ("yyyyMM"), a page at a time
		server.register("ff8080814467d79b014496aecf000122", new Service() {
			public JSONObject call(Request request) throws Exception {
				if (state.account(request.userID()) == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				String month = request.get("date");
				if (month == null || !month.matches("\\d{6}")) {
					return Service.fail(BAD_MONTH);
				}
				int page = Math.max(1, request.params.optInt("page", 1));
				JSONArray all = state.data("charge").getJSONObject("history").optJSONArray(request.userID());
				JSONArray found = new JSONArray();
				for (int i = 0; all != null && i < all.length(); i++) {
					JSONObject item = all.getJSONObject(i);
					if (item.getString("time").replace("-", "").startsWith(month)) {
						found.put(item);
					}
				}
				JSONArray history = new JSONArray();
				for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.length(), page * PAGE_SIZE); i++) {
					history.put(record(state, found.getJSONObject(i)));
				}
				JSONObject result = new JSONObject();
				result.put("hasNextPage", found.length() > page * PAGE_SIZE);
				result.put("history", history);
				return Service.ok(result);
			}
		});

		// one point card by its number (encrypted)
		server.register("ff8080814467d79b014496aecf020134", new Service() {
			public JSONObject call(Request request) throws Exception {
				if (state.account(request.userID()) == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				JSONObject card = State.find(state.data("charge").getJSONArray("pointCards"), "cardNum",
						request.plain("cardNum"));
				if (card == null) {
					return Service.fail(NO_POINT_CARD);
				}
				return Service.ok(record(state, card));
			}
		});

		// lost items: the account's game, area, server and role come with the form
		server.register("ff8080814467d79b014496aecefd0112", new Service() {
			public JSONObject call(Request request) throws Exception {
				if (state.account(request.userID()) == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				if (blank(request.get("game"))) {
					return Service.fail(BackendServer.BAD_REQUEST);
				}
				String lostItem = request.get("lostItem");
				if (blank(lostItem)) {
					return Service.fail(NO_LOST_ITEM);
				}
				String contact = request.plain("contact");
				ticket(state, request, RESTORE, "物品找回", "游戏：" + place(request), "丢失物品：" + lostItem,
						"联系方式：" + (blank(contact) ? "未填写" : contact));
				return Service.ok(null);
			}
		});

		// the games that support locking, so that an account can be unlocked (and locked, on the
		// tools tab's game lock) for them
		server.register("ff8080814467d79b014496aecf000123", new Service() {
			public JSONObject call(Request request) throws Exception {
				if (state.account(request.userID()) == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				JSONArray games = new JSONArray();
				for (int i = 0; i < state.games.length(); i++) {
					JSONObject game = state.games.getJSONObject(i);
					if (game.optBoolean("lockable")) {
						games.put(new JSONObject().put("gameName", game.getString("gameName")).put("gameID",
								game.getString("gameID")));
					}
				}
				return Service.ok(games);
			}
		});

		// unlock the account for one of those games
		server.register("ff8080814467d79b014496aecefe0117", new Service() {
			public JSONObject call(Request request) throws Exception {
				if (state.account(request.userID()) == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				String gameID = request.get("gameID");
				if (state.game(gameID) == null || !state.game(gameID).optBoolean("lockable")) {
					return Service.fail(CANNOT_UNLOCK);
				}
				ticket(state, request, UNLOCK, "申请解封", "解封游戏：" + state.game(gameID).getString("gameName"),
						"大区/服务器/角色：" + place(request));
				return Service.ok(null);
			}
		});

		// security-phone appeal: the new phone (encrypted) and three pictures of the ID card
		server.register("ff8080814467d79b014496aecf01012c", new Service() {
			public JSONObject call(Request request) throws Exception {
				if (state.account(request.userID()) == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				String phone = request.plain("phoneNumber");
				if (phone == null || !phone.matches("1\\d{10}")) {
					return Service.fail(BAD_PHONE);
				}
				JSONArray images = request.params.optJSONArray("images");
				if (images == null || images.length() != 3 || !uploaded(state, request.userID(), images)) {
					return Service.fail(NO_IMAGE);
				}
				ticket(state, request, PHONE, "安全手机申诉", "新手机号码：" + phone, "证件图片：" + list(images));
				return Service.ok(null);
			}
		});

		// picture upload (multipart): the picture is kept and its id answered beside "success"
		server.register("ff8080814467d79b014496aecf000125", new Service() {
			public JSONObject call(Request request) throws Exception {
				if (state.account(request.userID()) == null) {
					return Service.fail(CoreServices.NO_ACCOUNT);
				}
				if (request.image == null || request.image.length == 0) {
					return Service.fail(EMPTY_IMAGE);
				}
				JSONObject uploads = uploads(state);
				String imageID;
				synchronized (uploads) {
					imageID = "img" + (uploads.length() + 1);
					uploads.put(imageID, new JSONObject().put("userID", request.userID())
							.put("image", Base64.getEncoder().encodeToString(request.image)));
				}
				return Service.ok(null).put("imageID", imageID);
			}
		});
	}

	/** A payment-problem form of any of the three kinds, by the fields it has. */
	static JSONObject payment(State state, Request request, String title) throws Exception {
		if (state.account(request.userID()) == null) {
			return Service.fail(CoreServices.NO_ACCOUNT);
		}
		JSONObject game = state.game(request.get("gameID"));
		if (game == null) {
			return Service.fail(NO_GAME);
		}
		String time = request.get("rechargeTime");
		if (!pastDay(time)) {
			return Service.fail(BAD_DATE);
		}
		String detail;
		if (request.params.has("cardSerialNumber")) {
			String serial = request.plain("cardSerialNumber");
			String password = request.plain("cardpassword");
			if (serial == null || serial.length() < 3 || password == null || password.length() < 3) {
				return Service.fail(BAD_CARD);
			}
			detail = "充值卡序列号：" + serial;
		} else {
			String order = request.get("orderNumber");
			if (order == null || order.length() < 3) {
				return Service.fail(BAD_ORDER_NUMBER);
			}
			detail = "订单号：" + order;
			if (request.params.has("paymentPlatform")) {
				if (blank(request.get("paymentPlatform"))) {
					return Service.fail(BAD_PLATFORM);
				}
				detail += "<br/>支付平台：" + request.get("paymentPlatform");
			}
		}
		ticket(state, request, CHARGE, title, "游戏：" + game.getString("gameName"), "充值日期：" + time, detail);
		return Service.ok(null);
	}

	/** Whether the text is a day ("yyyy-MM-dd") not after today. */
	static boolean pastDay(String day) {
		if (day == null || !day.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		format.setLenient(false);
		try {
			return !format.parse(day).after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	/** A recharge as the app reads it (bean.ChargeHistory): time, gameName, points, status, success. */
	static JSONObject record(State state, JSONObject item) throws Exception {
		JSONObject game = state.game(item.optString("gameID"));
		JSONObject record = new JSONObject();
		record.put("time", item.getString("time"));
		record.put("gameName", game == null ? "" : game.getString("gameName"));
		record.put("points", item.getString("points"));
		record.put("status", item.getString("status"));
		record.put("success", item.getBoolean("success"));
		return record;
	}

	static synchronized JSONObject uploads(State state) throws Exception {
		JSONObject charge = state.data("charge");
		if (!charge.has("uploads")) {
			charge.put("uploads", new JSONObject());
		}
		return charge.getJSONObject("uploads");
	}

	/** Whether every image id is a picture that the account uploaded. */
	static boolean uploaded(State state, String userID, JSONArray images) throws Exception {
		JSONObject uploads = uploads(state);
		for (int i = 0; i < images.length(); i++) {
			JSONObject upload = uploads.optJSONObject(images.optString(i));
			if (upload == null || !upload.getString("userID").equals(userID)) {
				return false;
			}
		}
		return true;
	}

	/** The game, area, server and role that the form sent, those it left out skipped. */
	static String place(Request request) {
		StringBuilder place = new StringBuilder();
		for (String key : new String[] { "game", "area", "server", "role" }) {
			if (!blank(request.get(key))) {
				place.append(place.length() == 0 ? "" : " ").append(request.get(key));
			}
		}
		return place.toString();
	}

	/** Files the form's ticket; its details are the lines given, as HTML. */
	static void ticket(State state, Request request, String type, String title, String... lines) throws Exception {
		StringBuilder details = new StringBuilder();
		for (String line : lines) {
			details.append("<p>").append(line).append("</p>");
		}
		state.addTicket(request.userID(), type, title, details.toString());
	}

	/** The array's texts, separated by "、". */
	static String list(JSONArray array) {
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < array.length(); i++) {
			list.append(i == 0 ? "" : "、").append(array.optString(i));
		}
		return list.toString();
	}

	static boolean blank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
