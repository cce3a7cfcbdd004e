/*
 * Creates an AccountManagerActivityView for the account manager activity. It exposes the view's
 * root view, account setup, list refresh and layout reset through thin forwarding methods that add
 * no logic.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.accountmanager.AccountManagerActivity;
import com.valririo.changyou.support.ui.view.AccountManagerActivityView;

/**
 * 账号管理
 * 
 *
 */
public class AccountManagerActivityCtr {
	private AccountManagerActivityView mAccountManagerActivityView;
	private AccountManagerActivity mAccountManagerActivity;
	
	public AccountManagerActivityCtr(AccountManagerActivity act) {
		this.mAccountManagerActivity = act;
		init();
	}

	private void init() {
		mAccountManagerActivityView = new AccountManagerActivityView(
				mAccountManagerActivity);
	}

	public View getView() {
		return mAccountManagerActivityView.getView();
	}
	
	public void initAccount(){
		mAccountManagerActivityView.initAccount();
	}
	
	public void refreshAccountList(){
		mAccountManagerActivityView.refreshAccountList();
	}
	
	public void resetLayout(){
		// Always passes false to the view's resetLayout, so callers of this controller cannot
		// choose that flag.
		mAccountManagerActivityView.resetLayout(false);
	}
}
