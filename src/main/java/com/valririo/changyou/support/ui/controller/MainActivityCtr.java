/*
 * Creates the home screen view with the activity's saved state. updateAccountInfo asks the server
 * for the current status of every stored account, sending one request per account. Each reply's
 * resultData is parsed by Gson into an Account, and its phone number, email and user name are
 * decrypted with Encrypt3Des. The matching stored account is then updated and the list refreshed.
 * Replies are applied independently, in whatever order they arrive.
 */
package com.valririo.changyou.support.ui.controller;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.activity.MainActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.ui.view.MainActivityView;
import com.valririo.changyou.support.util.security.Encrypt3Des;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页
 * 
 *
 */
public class MainActivityCtr {
	private MainActivityView mMainActivityView;
	private MainActivity mMainActivity;
	/**
	 * Kept only so it can be handed to the view at construction.
	 */
	private Bundle savedInstanceState;

	public MainActivityCtr(MainActivity act, Bundle savedInstanceState) {
		mMainActivity = act;
		this.savedInstanceState = savedInstanceState;
		initMainActivityCtr();
	}

	private void initMainActivityCtr() {
		mMainActivityView = new MainActivityView(mMainActivity,
				savedInstanceState);
	}

	public View getView() {
		return mMainActivityView.getView();
	}
	
	
	//更新账号信息（手机号、邮箱、头像、用户名）
	public void updateAccountInfo() {
		List<Account> accounts = DefaultAccountList.getInstance().getAccountList();
		// One map is reused: it is cleared and refilled for each account, so it holds only that
		// account's userID when post is called.
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		// Declared final so the anonymous handlers can capture it; one Gson instance serves every
		// reply.
		final Gson gson = new Gson();
		// acc is final for the same reason, because each handler needs the account it was sent for
		// to find the stored copy.
		for (final Account acc : accounts) {
			paramsMap.clear();
			paramsMap.put("userID", acc.getUserId());
			HttpReqClient.post(Contants.SERVICEID_GET_ACCOUNT_STATUS, paramsMap,
					new BaseJsonHttpResponseHandler(mMainActivity, false) {
						@Override
						public void onGetSuccessJson(JSONObject response) {
							super.onGetSuccessJson(response);
							Encrypt3Des encrypt3Des = new Encrypt3Des();
							// Backslashes are removed from the resultData JSON text before Gson
							// parses it into an Account.
							String strResponse = response.optJSONObject("resultData").toString().replace("\\", "");
							Account received = gson.fromJson(strResponse,
									Account.class);
							
							Contants.getLogUtilInstance().d(acc.getUserName());
							// The stored account is looked up again by ID instead of using acc, so
							// an account no longer in the list when the reply arrives is skipped
							// by the null check.
							Account stored = DefaultAccountList.getInstance()
									.getAccount(acc.getUserId());
							if (stored != null) {
								String phoneNumber = encrypt3Des.decrypt(received.getPhoneNumber());
								// The check compares decrypted numbers. For example, stored "A"
								// and reply "B" clears isVerified and then stores "B"; an
								// unchanged number keeps the flag as it was.
								if (!stored.getPhoneNumber().equals(phoneNumber)) {
									stored.setIsVerified(false);
								}
								stored.setPhoneNum(phoneNumber);
								// Email and user name are decrypted like the phone number, while
								// the head picture URL is stored as received.
								stored.setEmail(encrypt3Des.decrypt(received.getEmail()));
								stored.setHeadPicUrl(received.getHeadPicUrl());
								stored.setUserName(encrypt3Des.decrypt(received.getUserName()));
								Contants.getLogUtilInstance().d(stored.getUserName());
								// The changed object goes back to the list and a refresh follows
								// on each reply, so with three accounts the list can be refreshed
								// three times.
								DefaultAccountList.getInstance()
										.updateAccountInfo(stored);
								DefaultAccountList.getInstance()
										.refreshAccounts();
							}
						}

						@Override
						public void onGetFailure(int errorCode) {
							// A failure only reaches the base handler, and the stored account is
							// left unchanged.
							super.onGetFailure(errorCode);
						}
					});
		}
	}
}
