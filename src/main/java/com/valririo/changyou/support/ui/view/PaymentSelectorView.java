/*
 * Shows the menu of payment problem types and opens PaymentIssueActivity for the chosen one. Each
 * type button records an analytics event and puts the matching PaymentIssueActivityView code into
 * the PAYMENT_ISSUE_TYPE extra, which that view reads to choose its layout. Back returns through
 * the activity.
 */
package com.valririo.changyou.support.ui.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.servicecenter.charge.PaymentIssueActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.PaymentSelectorActivity;

/**
 * 充值问题类型选择界面：充值卡、支付宝、银行卡
 * 
 */
public class PaymentSelectorView implements View.OnClickListener {

	private PaymentSelectorActivity mPaymentSelectorActivity = null;

	private View rootView;

	public PaymentSelectorView(PaymentSelectorActivity activity) {
		super();
		this.mPaymentSelectorActivity = activity;
		initView();
	}

	private void initView() {
		rootView = LayoutInflater.from(mPaymentSelectorActivity).inflate(R.layout.payment_selector, null);
		((TextView) rootView.findViewById(R.id.tvHeadTitle))
				.setText(R.string.service_center);

		// initButton sets the header title again, so the payment_issue text replaces
		// service_center once construction finishes.
		initButton();
	}

	public View getView() {
		return rootView;
	}

	private void initButton() {
		((TextView) rootView.findViewById(R.id.tvHeadTitle))
				.setText(R.string.payment_issue);
		// INVISIBLE rather than GONE, so it keeps its place in the header.
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.btnChargeCard).setOnClickListener(this);
		rootView.findViewById(R.id.btnAlipay).setOnClickListener(this);
		rootView.findViewById(R.id.btnBankCard).setOnClickListener(this);
		rootView.findViewById(R.id.btnBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Built before the switch on every click, though the back case does not use it.
		Intent intent = new Intent(this.mPaymentSelectorActivity,
				PaymentIssueActivity.class);
		switch (v.getId()) {
		case R.id.btnBack:
			mPaymentSelectorActivity.back();
			break;
		case R.id.btnChargeCard:
			Contants.analytics(mPaymentSelectorActivity, "SelectTicketsRechargeCard");
			// The key must match the one read in PaymentIssueActivityView's constructor, where a
			// missing extra becomes -1.
			intent.putExtra("PAYMENT_ISSUE_TYPE",
					PaymentIssueActivityView.PAYMENT_ISSUE_CHARGE_CARD);
			mPaymentSelectorActivity.startActivity(intent);
			break;
		case R.id.btnAlipay:
			Contants.analytics(mPaymentSelectorActivity, "SelectTicketsAlipay");
			intent.putExtra("PAYMENT_ISSUE_TYPE",
					PaymentIssueActivityView.PAYMENT_ISSUE_ALIPAY);
			mPaymentSelectorActivity.startActivity(intent);
			break;
		case R.id.btnBankCard:
			Contants.analytics(mPaymentSelectorActivity, "SelectTicketsBankCard");
			intent.putExtra("PAYMENT_ISSUE_TYPE",
					PaymentIssueActivityView.PAYMENT_ISSUE_BANK_CARD);
			mPaymentSelectorActivity.startActivity(intent);
			break;
		}
	}

    public void setHttpReqResult(String result) {
    }
}
