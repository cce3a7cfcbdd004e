/*
 * Creates a PaymentIssueActivityView from the activity handed to the constructor, then passes
 * getView and updateAccountInfo straight through to it.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.servicecenter.charge.PaymentIssueActivity;
import com.valririo.changyou.support.ui.view.PaymentIssueActivityView;

public class PaymentIssueActivityCtr {
	private PaymentIssueActivityView mPaymentIssueActivityView;

	private PaymentIssueActivity mPaymentIssueActivity;

	public PaymentIssueActivityCtr(PaymentIssueActivity act) {
		// This is set first because init reads it to construct the view.
		mPaymentIssueActivity = act;
		init();
	}

	private void init() {
		mPaymentIssueActivityView = new PaymentIssueActivityView(mPaymentIssueActivity);
	}

	public View getView() {
		return mPaymentIssueActivityView.getView();
	}

	public void updateAccountInfo() {
		mPaymentIssueActivityView.updateAccountInfo();
	}
}
