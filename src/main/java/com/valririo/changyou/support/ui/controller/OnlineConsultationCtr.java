/*
 * Builds an OnlineConsultationView from the activity passed in. It forwards getView and
 * setHttpReqResult to that view, and the message string goes through unchanged.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.customerservice.OnlineConsultationActivity;
import com.valririo.changyou.support.ui.view.OnlineConsultationView;

/**
 * Controller class for OnlineConsultationActivity.Control the behavior of
 * OnlineConsultationView.
 * 
 */
public class OnlineConsultationCtr {

	private OnlineConsultationView mOnlineConsultationView;
	private OnlineConsultationActivity mOnlineConsultationActivity;

	public OnlineConsultationCtr(OnlineConsultationActivity act) {
		// This must be set before init, which passes this field to the view constructor. If the
		// two lines were swapped, the view would receive null.
		mOnlineConsultationActivity = act;
		init();
	}

	private void init() {
		mOnlineConsultationView = new OnlineConsultationView(mOnlineConsultationActivity);
	}

	public View getView() {
		return mOnlineConsultationView.getView();
	}

	public void setHttpReqResult(String msg) {
		mOnlineConsultationView.setHttpReqResult(msg);
	}

}
