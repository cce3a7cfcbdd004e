/*
 * Creates a ChargeHistoryActivityView in the constructor and relays root view lookup and account
 * info updates to it.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.servicecenter.charge.ChargeHistoryActivity;
import com.valririo.changyou.support.ui.view.ChargeHistoryActivityView;

/**
 * 充值历史
 * 
 *
 */
public class ChargeHistoryActivityCtr {
	private ChargeHistoryActivityView mChargeHistoryActivityView;
	private ChargeHistoryActivity mChargeHistoryActivity;

	public ChargeHistoryActivityCtr(ChargeHistoryActivity act) {
		mChargeHistoryActivity = act;
		init();
	}

	private void init() {
		mChargeHistoryActivityView = new ChargeHistoryActivityView(
				mChargeHistoryActivity);
	}

	public View getView() {
		return mChargeHistoryActivityView.getView();
	}
	
	//账号信息更新
	public void updateAccountInfo() {
		// The controller holds no account data; the whole update is performed by the view.
		mChargeHistoryActivityView.updateAccountInfo();
	}
	
}
