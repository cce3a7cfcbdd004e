/*
 * Builds an AccountDetailActivityView for the given activity in its constructor and forwards
 * account and view lookups to it. The controller holds no account state of its own.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.ui.view.AccountDetailActivityView;

/**
 * 账号详情
 * 
 *
 */
public class AccountDetailActivityCtr {
	private AccountDetailActivityView mAccountDetailActivityView;
	private AccountDetailActivity mAccountDetailActivity;

	public AccountDetailActivityCtr(AccountDetailActivity act) {
		mAccountDetailActivity = act;
		init();
	}

	private void init() {
		mAccountDetailActivityView = new AccountDetailActivityView(mAccountDetailActivity);
	}

	//获取当前账号
	public Account getAccount() {	
		// Returns whatever the view currently holds; nothing is cached or checked here.
		return mAccountDetailActivityView.getAccount();
	}

	public View getView() {
		return mAccountDetailActivityView.getView();
	}

}
