/*
 * Subscribes or unsubscribes the default account from push notifications of a given type, and
 * reports the result to an OnSetResultListener given at construction. Success carries nothing,
 * while failures carry a readable message, either mapped from the server error code or a fixed
 * network-error string.
 */
package com.valririo.changyou.support.http.req;

import android.content.Context;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.util.ErrorCodeUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class SubscribeNotifications {
	
	private Context context;
	private OnSetResultListener resultListener;

	public SubscribeNotifications(Context context, OnSetResultListener listener) {
		this.context = context;
		this.resultListener = listener;
	}

	/**
	 * 
	 * @param received TRUE 接收推送  FALSE  不接收推送
	 * @param type
	 */
	public void setNotifications(boolean received, int type) {
		// With no default account, no request is sent and the listener is never called.
		Account account = Contants.getDefaultAccounts().getDefaultAccount();
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		if(null != account) {
			paramsMap.put("userID", account.getUserId());
			String serviceId = "";
			// Only subscribing sends deviceType "Android"; both directions send userID and type.
			if(received){//接收推送
				serviceId = Contants.SERVICEID_SUBSCRIBE_NOTIFICATIONS;
				paramsMap.put("deviceType", "Android");
			}else{
				serviceId = Contants.SERVICEID_UNSUBSCRIBE_NOTIFICATIONS;
			}
			paramsMap.put("type", type);
			HttpReqClient.post(serviceId, paramsMap, new BaseJsonHttpResponseHandler(context) {

				@Override
				public void onGetFailure(int errorCode) {
					super.onGetFailure(errorCode);
					// The numeric server error is turned into text through ErrorCodeUtil before
					// the listener sees it.
					String msg = ErrorCodeUtil.getInstance().getErrorMsg(errorCode); 
					resultListener.onFailed(msg);
				}

				@Override
				public void onGetSuccessJson(JSONObject response) {
					super.onGetSuccessJson(response);
					resultListener.onSuccess();
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					// The outer instance's context is used to load the network-error string for
					// transport failures.
					resultListener.onFailed(SubscribeNotifications.this.context.getResources().getString(R.string.internet_is_wrong));
				}
			});
		}
	}
	

	/**
	 * 订阅完成后触发
	 *
	 */
	public interface OnSetResultListener {
		public void onSuccess();

		public void onFailed(String errorMsg);
	}

}
