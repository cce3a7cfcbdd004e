/*
 * Constructs a ProblemTrackingView from the given activity. It forwards user-info setup,
 * request-result strings, the operation-button flag and root View access to that view.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.customerservice.ProblemTrackingActivity;
import com.valririo.changyou.support.ui.view.ProblemTrackingView;

/**
 * Controller class for ProblemTrackingActivity.Control the behavior of
 * ProblemTrackingView.
 * 
 */
public class ProblemTrackingCtr {

	private ProblemTrackingView mProblemTrackingView;
	private ProblemTrackingActivity mProblemTrackingActivity;

	public ProblemTrackingCtr(ProblemTrackingActivity act) {
		// This is needed before init, which builds the view from this field.
		mProblemTrackingActivity = act;
		init();
	}

	private void init() {
		mProblemTrackingView = new ProblemTrackingView(mProblemTrackingActivity);
	}

	/**
	 * Neither the constructor nor init calls this, so running the view's user-info setup is left
	 * to the caller.
	 */
	public void initUserInfo() {
		mProblemTrackingView.initUserInfo();
	}

	public View getView() {
		return mProblemTrackingView.getView();
	}

	public void setHttpReqResult(String msg) {
		mProblemTrackingView.setHttpReqResult(msg);
	}

	public void hideOperationBtn(boolean hide) {
		mProblemTrackingView.hideOperationBtn(hide);
	}

}
