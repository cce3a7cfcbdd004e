/*
 * Creates a ProblemDetailsView from the activity in the constructor. It then relays request-result
 * strings and NotificationContent objects to that view, along with access to its root View.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.customerservice.ProblemDetailsActivity;
import com.valririo.changyou.support.bean.NotificationContent;
import com.valririo.changyou.support.ui.view.ProblemDetailsView;

/**
 * Controller class for ProblemDetailsActivity.Control the behavior of
 * ProblemDetailsView.
 * 
 */
public class ProblemDetailsCtr {

	private ProblemDetailsView mProblemDetailsView;
	private ProblemDetailsActivity mProblemDetailsActivity;

	public ProblemDetailsCtr(ProblemDetailsActivity act) {
		// This is assigned before init because init hands this field to the view constructor.
		mProblemDetailsActivity = act;
		init();
	}

	private void init() {
		mProblemDetailsView = new ProblemDetailsView(mProblemDetailsActivity);
	}

	public View getView() {
		return mProblemDetailsView.getView();
	}

	public void setHttpReqResult(String msg) {
		mProblemDetailsView.setHttpReqResult(msg);
	}

	/**
	 * The NotificationContent is passed on as it is, with no null check here.
	 */
	public void showNotify(NotificationContent nc) {
		mProblemDetailsView.showNotify(nc);
	}

}
