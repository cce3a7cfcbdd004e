/*
 * Holds an AccountListActivityView created once in the constructor and passes list refreshes and
 * root view lookups straight to it.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.AccountListActivity;
import com.valririo.changyou.support.ui.view.AccountListActivityView;

/**
 * 账号列表
 * 
 *
 */
public class AccountListActivityCtr {
	private AccountListActivityView mAccountListActivityView;
	private AccountListActivity mAccountListActivity;

	public AccountListActivityCtr(AccountListActivity act) {
		mAccountListActivity = act;
		init();
	}

	private void init() {
		mAccountListActivityView = new AccountListActivityView(
				mAccountListActivity);
	}

	//更新用户列表
	public void refreshAccountList() {
		// The refresh work happens entirely inside the view; this controller adds no state and no
		// checks.
		mAccountListActivityView.refreshAccountList();
	}

	public View getView() {
		return mAccountListActivityView.getView();
	}
	
}
