/*
 * Shows the phone verification page, whose view is built in onCreate by VerifyPhoneActivityCtr;
 * the controller is kept for the life of the activity.
 */
package com.valririo.changyou.support.activity.accountmanager;

import android.os.Bundle;

import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.VerifyPhoneActivityCtr;

/**
 * 
 * 认证手机
 * 
 * Ctr			VerifyPhoneActivityCtr
 * 
 */
public class VerifyPhoneActivity extends BaseActivity {
	
	private VerifyPhoneActivityCtr mVerifyPhoneActivityCtr; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVerifyPhoneActivityCtr = new VerifyPhoneActivityCtr(this);
		setContentView(mVerifyPhoneActivityCtr.getView());
	}
}
