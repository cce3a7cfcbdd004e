/*
 * Builds a ChargeActivityView for the charge activity and forwards its root view lookup and HTTP
 * result messages to it.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.servicecenter.charge.ChargeActivity;
import com.valririo.changyou.support.ui.view.ChargeActivityView;

/**
 * 充值模块
 * 
 *
 */
public class ChargeActivityCtr {
	private ChargeActivityView mChargeActivityView;
	private ChargeActivity mChargeActivity;
	
	public ChargeActivityCtr(ChargeActivity act){
		mChargeActivity = act;
		init();
	}

	private void init() {
		mChargeActivityView = new ChargeActivityView(mChargeActivity);
	}

	public View getView() {
		return mChargeActivityView.getView();
	}
	
	//设置Http请求结果
	public void setHttpReqResult(String msg) {
		// The message string is passed as is; no parsing or null check happens here.
		mChargeActivityView.setHttpReqResult(msg);
	}

	

}
