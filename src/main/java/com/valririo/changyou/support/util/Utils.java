/*
 * Static helper that registers the account's device with the server in one POST.
 */
package com.valririo.changyou.support.util;

import android.content.Context;
import android.os.Build;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;

import java.util.LinkedHashMap;

public class Utils {

	/**
	 * Tells the server which device the account is used on, so that its push messages reach this
	 * device. Sent when an account is added or made the default; the reply is not needed. The push
	 * ids stay empty while no push channel is bound.
	 */
	public static void submitDeviceInfo(Context context, Account account) {
		// A LinkedHashMap, so iterating paramsMap yields the keys in the order they are put here.
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		// account must not be null, because getUserId is called on it without a check.
		paramsMap.put(Contants.USERID, account.getUserId());
		paramsMap.put(Contants.PUSHMSGAPPID, "");
		paramsMap.put(Contants.PUSHMSGUSERID, "");
		paramsMap.put(Contants.PUSHMSGCHANNELID, "");
		paramsMap.put(Contants.DEVICETYPE, Contants.ANDROID);
		paramsMap.put(Contants.DEVICEMODEL, Build.MODEL);
		paramsMap.put(Contants.DEVICETOKEN, "");
		paramsMap.put(Contants.DEVICEID, Contants.getIDeviceId(context));
		// The handler is created here and not kept, so this method gives its caller no result.
		HttpReqClient.post(Contants.SERVICEID_SEND_PUSH_MSG_DEVICE_INFO, paramsMap,
				new BaseJsonHttpResponseHandler(context, false));
	}
}
