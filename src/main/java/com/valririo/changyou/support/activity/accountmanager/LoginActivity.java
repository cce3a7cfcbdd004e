/*
 * Shows the add-account login page through LoginActivityCtr and handles results from a screen
 * started with request code 4. If that screen returns without RESULT_OK, the stored account list
 * is refreshed. Any other result is reported to the controller as a successful account addition.
 */
package com.valririo.changyou.support.activity.accountmanager;

import android.content.Intent;
import android.os.Bundle;

import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.ui.controller.LoginActivityCtr;

/**
 * 
 * 添加账号页面
 * 
 * Ctr			LoginActivityCtr
 * 
 */
public class LoginActivity extends BaseActivity {
	
	private LoginActivityCtr mLoginActivityCtr; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoginActivityCtr = new LoginActivityCtr(this);
		setContentView(mLoginActivityCtr.getView());
	}
	
	public LoginActivityCtr getController() {
		return mLoginActivityCtr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (4 == requestCode && RESULT_OK != resultCode) {
			Account account = new Account();
			String id = mLoginActivityCtr.getAccountInfo().getUserID();
			account.setUserId(id);
			DefaultAccountList.getInstance().refreshAccounts();
		} else {
			// This branch is also reached for any request code other than 4, whatever the result.
			mLoginActivityCtr.addAccountSuccess();
		}
	}
}
