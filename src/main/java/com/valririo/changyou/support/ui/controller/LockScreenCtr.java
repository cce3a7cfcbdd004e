/*
 * Wraps a LockScreenView built from the lock screen activity. It forwards root view lookup, hiding
 * the view and HTTP result messages.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.setup.LockScreenActivity;
import com.valririo.changyou.support.ui.view.LockScreenView;

/**********锁屏设置***************/
public class LockScreenCtr {

	private LockScreenView mLockScreenView;
	private LockScreenActivity mLockScreenActivity;

	public LockScreenCtr(LockScreenActivity act) {
		mLockScreenActivity = act;
		init();
	}

	private void init() {
		mLockScreenView = new LockScreenView(mLockScreenActivity);
	}

	public View getView() {
		return mLockScreenView.getView();
	}
	
	public void setViewGone() {
		// Hiding is carried out by the view; the controller keeps no visibility state.
		mLockScreenView.setViewGone();
	}
	
	//设置http请求结果
	public void setHttpReqResult(String msg) {
		mLockScreenView.setHttpReqResult(msg);
	}
}
