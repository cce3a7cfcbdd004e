/*
 * Hosts a screen whose view comes from a ProblemTrackingCtr, refreshes that object's user info on
 * every resume, and forwards hideOperationBtn to it.
 */
package com.valririo.changyou.support.activity.customerservice;

import android.os.Bundle;

import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.ProblemTrackingCtr;

/**
 * 问题追踪界面
 */
public class ProblemTrackingActivity extends BaseActivity {
	private ProblemTrackingCtr mProblemTrackingCtr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProblemTrackingCtr = new ProblemTrackingCtr(this);
		setContentView(mProblemTrackingCtr.getView());
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume, so the user info is refreshed first.
		mProblemTrackingCtr.initUserInfo();
		super.onResume();
	}

	public ProblemTrackingCtr getServiceCtr() {
		return mProblemTrackingCtr;
	}
	
	public void hideOperationBtn(boolean hide) {
		mProblemTrackingCtr.hideOperationBtn(hide);
	}
}
