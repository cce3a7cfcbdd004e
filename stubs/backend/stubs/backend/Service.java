package stubs.backend;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One service of the backend stand-in, found by its SERVICEID. It computes the reply object
 * ({"success":..,"errorCode":..,"resultData":..}) from the request and the server's state; the
 * server wraps it as {"return":"<reply as JSON text>"}.
 */
public interface Service {
	JSONObject call(Request request) throws Exception;

	static JSONObject ok(Object resultData) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("success", true);
		reply.put("errorCode", 0);
		if (resultData != null) {
			reply.put("resultData", resultData);
		}
		return reply;
	}

	static JSONObject fail(int errorCode) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("success", false);
		reply.put("errorCode", errorCode);
		return reply;
	}
}
