/*
 * Builds the service-center menu screen and sends each button to its own activity. The layout is
 * inflated in the constructor and the header back button is hidden. The header operation button
 * opens the message center through the activity's startToNextActivity(), while the five service
 * buttons open their screens with a plain startActivity().
 */
package com.valririo.changyou.support.ui.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.TestApiActivity;
import com.valririo.changyou.support.activity.messagecenter.MessageCenterActivity;
import com.valririo.changyou.support.activity.servicecenter.ModifyAuthPhoneActivity;
import com.valririo.changyou.support.activity.servicecenter.RestoreItemActivity;
import com.valririo.changyou.support.activity.servicecenter.ServiceCenterActivity;
import com.valririo.changyou.support.activity.servicecenter.UnlockAccountActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.ChargeActivity;

/**
 * 服务中心
 * 
 */
public class ServiceCenterView implements View.OnClickListener {
	/**
	 * Hosting activity, used as the Context for inflation and for intents, and to start every
	 * target screen.
	 */
	private ServiceCenterActivity mServiceCenterActivity;
	private View rootView;

	public ServiceCenterView(ServiceCenterActivity act) {
		mServiceCenterActivity = act;
		initView();
	}

	private void initView() {
		rootView = LayoutInflater.from(mServiceCenterActivity).inflate(
				R.layout.service_center, null);
		((TextView) rootView.findViewById(R.id.tvHeadTitle))
				.setText(R.string.service_center);
		initButton();
	}

	public View getView() {
		return rootView;
	}

	private void initButton() {
		rootView.findViewById(R.id.btnTestAPI).setOnClickListener(this);
		rootView.findViewById(R.id.btnModifyAuthPhone).setOnClickListener(this);
		rootView.findViewById(R.id.btnUnlockAccount).setOnClickListener(this);
		rootView.findViewById(R.id.btnChargingError).setOnClickListener(this);
		rootView.findViewById(R.id.btnRestoreItem).setOnClickListener(this);
		// Back is hidden and gets no listener, so it never reaches onClick.
		View btnBack = rootView.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.INVISIBLE);
		View btnOperation = rootView.findViewById(R.id.btnOperation);
		btnOperation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOperation:
			// Only the message-center route goes through startToNextActivity; every other case
			// calls startActivity directly.
			mServiceCenterActivity.startToNextActivity(new Intent(
					mServiceCenterActivity, MessageCenterActivity.class));
			break;
		case R.id.btnUnlockAccount:
			mServiceCenterActivity.startActivity(new Intent(
					mServiceCenterActivity, UnlockAccountActivity.class));
			break;
		case R.id.btnChargingError:
			mServiceCenterActivity.startActivity(new Intent(
					mServiceCenterActivity, ChargeActivity.class));
			break;
		case R.id.btnRestoreItem:
			mServiceCenterActivity.startActivity(new Intent(
					mServiceCenterActivity, RestoreItemActivity.class));
			break;
		case R.id.btnModifyAuthPhone:
			mServiceCenterActivity.startActivity(new Intent(
					mServiceCenterActivity, ModifyAuthPhoneActivity.class));
			break;
		case R.id.btnTestAPI:
			mServiceCenterActivity.startActivity(new Intent(
					mServiceCenterActivity, TestApiActivity.class));
			break;
		// Only the six views registered in initButton() reach this switch, so the default branch
		// does nothing.
		default:
			break;
		}

	}

	public void setHttpReqResult(String msg) {

	}

}
