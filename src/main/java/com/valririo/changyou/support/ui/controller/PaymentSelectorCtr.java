/*
 * Builds a PaymentSelectorView from the given activity in the constructor and exposes only that
 * view's root View through getView.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.servicecenter.charge.PaymentSelectorActivity;
import com.valririo.changyou.support.ui.view.PaymentSelectorView;

public class PaymentSelectorCtr {
	private PaymentSelectorView mPaymentSelectorView;

	private PaymentSelectorActivity mPaymentSelectorActivity;

	public PaymentSelectorCtr(PaymentSelectorActivity act) {
		// init reads this field, so it is assigned beforehand.
		mPaymentSelectorActivity = act;
		init();
	}

	private void init() {
		mPaymentSelectorView = new PaymentSelectorView(mPaymentSelectorActivity);
	}

	public View getView() {
		return mPaymentSelectorView.getView();
	}
}
