/*
 * Hosts the account management tab, whose view and account loading are handled by
 * AccountManagerActivityCtr, built in onCreate. Each resume reloads the accounts through the
 * controller, and each pause asks it to reset its layout. Tab results that arrive through
 * IOnTabActivityResultListener also trigger a reload. The back key never leaves directly: it opens
 * a two-button dialog whose buttons report to onClick, where one exits the app and the other only
 * closes the dialog.
 */
package com.valririo.changyou.support.activity.accountmanager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.intrface.IOnTabActivityResultListener;
import com.valririo.changyou.support.ui.controller.AccountManagerActivityCtr;
import com.valririo.changyou.support.ui.view.MainActivityView;
import com.valririo.changyou.support.util.StringUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 
 *  Ctr			AccountManagerActivityCtr
 *  
 */
public class AccountManagerActivity extends BaseActivity implements IOnTabActivityResultListener {

	/**
	 * Controller that owns the page's view; it is created in onCreate, and every later lifecycle
	 * callback uses it.
	 */
	private AccountManagerActivityCtr mAccountManagerActivityCtr;
	/**
	 * Exit confirmation dialog, rebuilt on each back press; onClick dismisses it, so its buttons
	 * are only expected after it has been shown.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAccountManagerActivityCtr = new AccountManagerActivityCtr(this);
		setContentView(mAccountManagerActivityCtr.getView());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		showMsgNum();
		resetHome();
		addStack();
		// Reloads accounts on every return to the page so changes made on other screens appear.
		mAccountManagerActivityCtr.initAccount();
		MainActivityView.setBackground(getResources().getColor(R.color.tab_bg));
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAccountManagerActivityCtr.resetLayout();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A new dialog is built on every back press, and both of its buttons are wired to this
			// activity's onClick.
			dialog = Contants.initDialog(this, getString(R.string.click_to_exit), Contants.TWO_BUTTONS);
			dialog.findViewById(R.id.btnLeft).setOnClickListener(this);
			dialog.findViewById(R.id.btnRight).setOnClickListener(this);
			dialog.show();
			// Consuming the back key keeps the default finish from running.
			isHandled = true;
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnLeft:
			dialog.dismiss();
			exitApp();
			break;
		case R.id.btnRight:
			dialog.dismiss();
			break;
		}
	}

	public AccountManagerActivityCtr getController() {
		return mAccountManagerActivityCtr;
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		// Any tab result, whatever its codes, simply reloads the account list.
		mAccountManagerActivityCtr.initAccount();

	}

	
	private void getAppDetails() {

		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		// Asks for details of a fixed app id; the success handler adds nothing beyond the base
		// handler.
		paramsMap.put("appID", "123");

		HttpReqClient.post(Contants.SERVICEID_GET_APP_DETAILS, paramsMap, new BaseJsonHttpResponseHandler(this) {
			@Override
			public void onGetSuccessJson(JSONObject response) {
				super.onGetSuccessJson(response);
				
			}

			@Override
			public void onGetFailure(int errorCode) {
				super.onGetFailure(errorCode);
				String msg = Contants.getHttpErrorMsg(errorCode);
				// A mapped message that is empty or blank falls back to the generic network error
				// string.
				if (StringUtil.isEmptyAndBlank(msg)) {
					AccountManagerActivity.this.toastMessage(R.string.internet_is_wrong);
				} else {
					AccountManagerActivity.this.toastMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				AccountManagerActivity.this.toastMessage(R.string.internet_is_wrong);
			}
		});

	}

}
