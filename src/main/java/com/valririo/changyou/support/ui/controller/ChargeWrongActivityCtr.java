/*
 * Builds a ChargeWrongActivityView for the charge error report activity and forwards root view
 * lookup and account info updates to it.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.servicecenter.charge.ChargeWrongActivity;
import com.valririo.changyou.support.ui.view.ChargeWrongActivityView;

/**
 * 充值错误汇报
 * 
 *
 */
public class ChargeWrongActivityCtr {
	private ChargeWrongActivityView mChargeWrongActivityView;
	private ChargeWrongActivity mChargeWrongActivity;

	public ChargeWrongActivityCtr(ChargeWrongActivity act) {
		mChargeWrongActivity = act;
		init();
	}

	private void init() {
		mChargeWrongActivityView = new ChargeWrongActivityView(
				mChargeWrongActivity);
	}

	public View getView() {
		return mChargeWrongActivityView.getView();
	}
	
	public void updateAccountInfo() {
		// Takes no arguments, so the controller passes no account data along; the view does the
		// update itself.
		mChargeWrongActivityView.updateAccountInfo();
	}
}
