/*
 * Wraps several account and game requests: each method builds an ordered parameter map keyed by
 * userID, posts it with HttpReqClient under a service id from Contants, and turns the reply into a
 * ReqResult for the caller's IHttpReqResult. Replies are handled by anonymous
 * BaseJsonHttpResponseHandler subclasses, which call super first and then report to the callback.
 * Most methods put the caller's what into every ReqResult, success or failure, so the callback
 * gets it back. Transport failures are reported with errorCode -1, while server-side failures pass
 * on the server's error code.
 */
package com.valririo.changyou.support.http.req;

import android.content.Context;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.http.response.ReqResult;
import com.valririo.changyou.support.intrface.IHttpReqResult;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http 请求适配器方法 做一个类来管理
 */
public class HttpReqAdapter {

	/*
	 * 获取客户端支持的游戏
	 */
	public void getSupportGames(String userid, final Context context, final IHttpReqResult callback) {
		// Declared outside the handler so the anonymous class can fill it. It maps gameName to
		// gameID in a HashMap, so list order is lost and a repeated gameName keeps only the last
		// ID.
		final Map<String, String> gameList = new HashMap<String, String>();
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		paramsMap.put("userID", userid);
		HttpReqClient.post(Contants.SERVICEID_GET_SUPPORT_LOCK_GAMES, paramsMap, new BaseJsonHttpResponseHandler(context) {

			@Override
			public void onSuccess(JSONObject response) {
				// On a null response neither onRequestSuccess nor onRequestFailed is called; a reply
				// that cannot be read is reported as a failure with errorCode -1.
				if (null != response) {
					Contants.getLogUtilInstance().d("---" + response.toString());
					try {
						// The "return" field holds a JSON string that must be parsed a second
						// time. For example, a return value of
						// {"success":true,"resultData":[{"gameName":"A","gameID":"7"}]} yields the
						// map {A=7}.
						JSONObject reply = new JSONObject(response.getString("return"));
						if (reply.getBoolean("success")) {
							JSONArray arr = reply.optJSONArray("resultData");
							for (int i = 0; i < arr.length(); i++) {
								// Every element must be an object with both gameName and gameID;
								// if either is missing, getString throws JSONException, which the
								// catch reports as errorCode -1.
								JSONObject obj = arr.getJSONObject(i);
								gameList.put(obj.getString("gameName"), obj.getString("gameID"));
							}
							callback.onRequestSuccess(new ReqResult(gameList));
						} else {
							ReqResult rr = new ReqResult();
							// If the failed reply has no errorCode, getInt throws and the catch
							// reports -1 instead.
							rr.setErrorCode(reply.getInt("errorCode"));
							callback.onRequestFailed(rr);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ReqResult rr = new ReqResult();
						rr.setErrorCode(-1);
						callback.onRequestFailed(rr);
					}
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				// Any network or HTTP-level failure is reported as errorCode -1 after the base
				// handler runs.
				super.onFailure(e, errorResponse);
				ReqResult rr = new ReqResult();
				rr.setErrorCode(-1);
				callback.onRequestFailed(rr);
			}
		});

	}

	/**
	 * 好那边三个方框
	 * 
	 * @param userid
	 * @param what
	 * @param context
	 * @param isModifyPwd
	 * @param callback
	 */
	public void najaGetCertificationThreshold(String userid, final int what, final Context context, boolean isModifyPwd, final IHttpReqResult callback) {
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		paramsMap.put("userID", userid);
		String serviceId = "";
		// One method serves two flows: the modify-password variant and the plain variant differ
		// only in the service id, and both send the same userID parameter.
		if (isModifyPwd) {
			serviceId = Contants.SERVICEID_NAJA_MODIFY_PASSWORD_GET_CERTIFICATION_THRESHOLD;
		} else {
			serviceId = Contants.SERVICEID_NAJA_GET_CERTIFICATION_THRESHOLD;
		}
		HttpReqClient.post(serviceId, paramsMap, new BaseJsonHttpResponseHandler(context) {

			@Override
			public void onGetSuccessJson(JSONObject response) {
				super.onGetSuccessJson(response);
				// optString yields an empty string when succDesc is absent, so the callback still
				// receives a ReqResult carrying what and that text.
				String succDesc = response.optJSONObject("resultData").optString("succDesc");
				callback.onRequestSuccess(new ReqResult(what, succDesc));
			}

			@Override
			public void onGetFailure(int errorCode) {
				super.onGetFailure(errorCode);
				ReqResult rr = new ReqResult(what);
				rr.setErrorCode(errorCode);
				callback.onRequestFailed(rr);
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				ReqResult rr = new ReqResult(what);
				rr.setErrorCode(-1);
				callback.onRequestFailed(rr);
			}
		});
	}

	/**
	 * 好那边验证
	 * 
	 * @param userId
	 * @param what
	 * @param pass
	 * @param mode
	 * @param context
	 * @param callback
	 */
	public void najaVerificationCertificationThreshold(String userId, final int what, String pass, String mode, final Context context,
			final IHttpReqResult callback) {
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		paramsMap.put("userID", userId);
		// pass and mode go to the server as given; the reply body is not read, and success only
		// echoes what back.
		paramsMap.put("pass", pass);
		paramsMap.put("mode", mode);
		HttpReqClient.post(Contants.SERVICEID_NAJA_VERIFICATION_CERTIFICATION_THRESHOLD, paramsMap, new BaseJsonHttpResponseHandler(context) {

			@Override
			public void onGetSuccessJson(JSONObject response) {
				super.onGetSuccessJson(response);
				callback.onRequestSuccess(new ReqResult(what));
			}

			@Override
			public void onGetFailure(int errorCode) {
				super.onGetFailure(errorCode);
				ReqResult rr = new ReqResult(what);
				rr.setErrorCode(errorCode);
				callback.onRequestFailed(rr);
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				ReqResult rr = new ReqResult(what);
				rr.setErrorCode(-1);
				callback.onRequestFailed(rr);
			}

		});
	}

	/**
	 * 发送验证码
	 * 
	 * @param userId
	 * @param what
	 * @param method
	 * @param context
	 * @param callback
	 */
	public void najaSendVerifyCodeToEmailOrSms(String userId, final int what, String method, final Context context, final IHttpReqResult callback) {
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		paramsMap.put("userID", userId);
		// method is sent unchanged to the server.
		paramsMap.put("method", method);
		HttpReqClient.post(Contants.SERVICEID_NAJA_SEND_VERIFY_CODE_TO_EMAIL_OR_SMS, paramsMap, new BaseJsonHttpResponseHandler(context) {

			@Override
			public void onGetSuccessJson(JSONObject response) {
				super.onGetSuccessJson(response);
				callback.onRequestSuccess(new ReqResult(what));
			}

			@Override
			public void onGetFailure(int errorCode) {
				super.onGetFailure(errorCode);
				ReqResult rr = new ReqResult(what);
				rr.setErrorCode(errorCode);
				callback.onRequestFailed(rr);
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				ReqResult rr = new ReqResult(what);
				rr.setErrorCode(-1);
				callback.onRequestFailed(rr);
			}
		});
	}

	public void najaModifyPasswordGetCertificationThreshold() {

	}

	public void modifyPassword() {

	}
	
	/**
	 * 用户注销
	 * @param account
	 * @param what
	 * @param context
	 * @param callback
	 */
	public void unbindAccount(final Account account, final int what, final Context context, final IHttpReqResult callback) {
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		// account must be non-null, since its user id is read before any request is sent.
		paramsMap.put("userID", account.getUserId());
		// The "Action" event is logged before the post, so every attempt is counted; each outcome
		// then logs either "Success" or "Failed".
		Contants.analytics(context, "SignOut", "Action");
		HttpReqClient.post(Contants.SERVICEID_UNBIND_ACCOUNT, paramsMap, new BaseJsonHttpResponseHandler(context) {

			@Override
			public void onGetSuccessJson(JSONObject response) {
				super.onGetSuccessJson(response);
				Contants.analytics(context, "SignOut", "Success");
				callback.onRequestSuccess(new ReqResult(what));
			}

			@Override
			public void onGetFailure(int errorCode) {
				super.onGetFailure(errorCode);
				Contants.analytics(context, "SignOut", "Failed");
				ReqResult rr = new ReqResult(what);
				rr.setErrorCode(errorCode);
				callback.onRequestFailed(rr);
			}

			// This overrides the one-argument onFailure overload rather than the two-argument one
			// used by the other methods, and it does not call super.
			@Override
			public void onFailure(Throwable error) {
				Contants.analytics(context, "SignOut", "Failed");
				ReqResult rr = new ReqResult(what);
				rr.setErrorCode(-1);
				callback.onRequestFailed(rr);
			}
		});
		
	}

}
