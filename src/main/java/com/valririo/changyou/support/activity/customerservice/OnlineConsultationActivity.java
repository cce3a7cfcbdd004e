/*
 * Hosts a screen whose view comes from an OnlineConsultationCtr, which getServiceCtr exposes to
 * other code. Back opens a two-button exit dialog: the left button exits the app, and the right
 * one only dismisses it. Each resume refreshes the message count, calls resetHome and addStack,
 * and sets the main tab background to white.
 */
package com.valririo.changyou.support.activity.customerservice;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.OnlineConsultationCtr;
import com.valririo.changyou.support.ui.view.MainActivityView;

public class OnlineConsultationActivity extends BaseActivity {

	private OnlineConsultationCtr mOnlineConsultationCtr;

	/** 弹出对话框 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOnlineConsultationCtr = new OnlineConsultationCtr(this);
		setContentView(mOnlineConsultationCtr.getView());
	}

	public OnlineConsultationCtr getServiceCtr() {
		return mOnlineConsultationCtr;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A fresh dialog is stored in the field on every back press so onClick can dismiss the
			// one currently shown.
			dialog = Contants.initDialog(this, getString(R.string.click_to_exit), Contants.TWO_BUTTONS);
			dialog.findViewById(R.id.btnLeft).setOnClickListener(this);
			dialog.findViewById(R.id.btnRight).setOnClickListener(this);
			dialog.show();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnLeft:
				dialog.dismiss();
				exitApp();
				break;
			case R.id.btnRight:
				dialog.dismiss();
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showMsgNum();
		resetHome();
		addStack();
		
		// White here, while CustomerServiceActivity sets the tab_bg color on its own resume.
		MainActivityView.setBackground(Color.WHITE);
	}
}
