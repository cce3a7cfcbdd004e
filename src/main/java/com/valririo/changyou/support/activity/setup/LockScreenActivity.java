/*
 * Hosts the lock screen built by LockScreenCtr and keeps the shared Contants lock-screen flag true
 * from onStart to onStop, that is, while this activity is visible.
 */
package com.valririo.changyou.support.activity.setup;

import android.os.Bundle;
import android.view.KeyEvent;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.LockScreenCtr;

public class LockScreenActivity  extends BaseActivity{

	private LockScreenCtr mLockScreenCtr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLockScreenCtr = new LockScreenCtr(this);
		setContentView(mLockScreenCtr.getView());
	}

	@Override
	protected void onStart() {
		super.onStart();
		Contants.setIsLockScreen(true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Contants.setIsLockScreen(false);
	}

	public LockScreenCtr getServiceCtr(){
		return mLockScreenCtr;
	}

	/**
	 * Lets outside code hide views through the controller; onCreate must have run first.
	 */
	public void setViewGone(){
		mLockScreenCtr.setViewGone();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && Contants.FROM == 0){
			exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
