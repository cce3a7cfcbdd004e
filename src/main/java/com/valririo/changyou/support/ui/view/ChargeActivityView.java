/*
 * Builds the charge help menu. It inflates the layout, titles the header and hides its operation
 * button. Five buttons each log an analytics event and then open their own activity, and the back
 * button returns through the activity. Both history buttons open ChargeHistoryActivity and differ
 * only in a boolean extra.
 */
package com.valririo.changyou.support.ui.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.servicecenter.charge.ChargeActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.ChargeCardScratchedActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.ChargeHistoryActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.ChargeWrongActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.PaymentSelectorActivity;

public class ChargeActivityView implements View.OnClickListener{

	private ChargeActivity mChargeActivity;
	private View rootView;
	
	public ChargeActivityView(ChargeActivity act){
		mChargeActivity =act;
		initView();
	}
	
	private void initView(){
		rootView =LayoutInflater.from(mChargeActivity).inflate(R.layout.charge_question, null);
		((TextView)rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.charge_document);
		initButton();
	}
	
	public View getView(){
		return rootView;
	}
	
	private void initButton(){
		// INVISIBLE rather than GONE, so the unused button still holds its place in the header.
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.btnBack).setOnClickListener(this);
		rootView.findViewById(R.id.btnPaymentIssue).setOnClickListener(this);
		rootView.findViewById(R.id.btnChargeWrong).setOnClickListener(this);
		rootView.findViewById(R.id.btnRechargeCardScratched).setOnClickListener(this);
		rootView.findViewById(R.id.btnGetRechargeHistory).setOnClickListener(this);
		rootView.findViewById(R.id.btnGetPointCardHistory).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// One intent variable, given a new Intent in each case that starts a screen.
		Intent intent =null;
		switch (v.getId()) {
		case R.id.btnPaymentIssue:
			// Each event is logged before its screen starts, so it is recorded even if the launch
			// fails.
			Contants.analytics(mChargeActivity, "SelectTicketsPaymentIssues");
			intent =new Intent(mChargeActivity,PaymentSelectorActivity.class);
			mChargeActivity.startActivity(intent);
			break;
		case R.id.btnChargeWrong:
			Contants.analytics(mChargeActivity, "SelectTicketsMischarge");
			intent =new Intent(mChargeActivity,ChargeWrongActivity.class);
			mChargeActivity.startActivity(intent);
			break;
		case R.id.btnRechargeCardScratched:
			Contants.analytics(mChargeActivity, "SelectTicketsScratched");
			intent =new Intent(mChargeActivity,ChargeCardScratchedActivity.class);
			mChargeActivity.startActivity(intent);
			break;
		case R.id.btnGetRechargeHistory:
			Contants.analytics(mChargeActivity, "SelectTicketsPaymentHistory");
			intent =new Intent(mChargeActivity,ChargeHistoryActivity.class);
			// IS_POINT_CARD false asks ChargeHistoryActivity for recharge history; the point-card
			// button below passes true.
			intent.putExtra("IS_POINT_CARD", false);
			mChargeActivity.startActivity(intent);
			break;
		case R.id.btnGetPointCardHistory:
			Contants.analytics(mChargeActivity, "SelectTicketsRechargeCardHistory");
			intent =new Intent(mChargeActivity,ChargeHistoryActivity.class);
			intent.putExtra("IS_POINT_CARD", true);
			mChargeActivity.startActivity(intent);
			break;
		case R.id.btnBack:
			// Going back is left to the activity rather than finishing it here.
			mChargeActivity.back();
			break;
		default:
			break;
		}
	}
	
	public void setHttpReqResult(final String result){
	}

}
