/*
 * Builds a CustomerServiceView from the given activity. It forwards root view lookup, the two
 * refresh flags, HTTP result messages and the current account to that view.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.customerservice.CustomerServiceActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.ui.view.CustomerServiceView;

/**
 * 客服中心
 * 
 *
 */
public class CustomerServiceCtr {
	private CustomerServiceView mCustomerServiceView;
	private CustomerServiceActivity mCustomerServiceActivity;

	public CustomerServiceCtr(CustomerServiceActivity act) {
		mCustomerServiceActivity = act;
		init();
	}

	private void init() {
		mCustomerServiceView = new CustomerServiceView(mCustomerServiceActivity);
	}

	public View getView() {
		return mCustomerServiceView.getView();
	}

	public void refreshView(boolean isShow, boolean hasPhone) {
		// Both flags go to the view unchanged and in the same order, isShow then hasPhone, so
		// swapped arguments at a call site would not be caught here.
		mCustomerServiceView.refreshView(isShow, hasPhone);
	}
	
	//设置Http请求结果
	public void setHttpReqResult(String msg) {
		mCustomerServiceView.setHttpReqResult(msg);
	}
	
	//设置帐号信息
	public void setAccount(Account account) {
		// Only the account reference is handed to the view; the controller stores no copy.
		mCustomerServiceView.setAccount(account);
	}
}
