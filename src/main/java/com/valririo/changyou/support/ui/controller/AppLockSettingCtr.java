/*
 * Owns an AppLockSettingView built from the given activity. It forwards root view lookup, HTTP
 * result messages and the lock switch state to that view.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.setup.AppLockSettingActivity;
import com.valririo.changyou.support.ui.view.AppLockSettingView;

/**********设置密码锁中心***************/
public class AppLockSettingCtr {

	private AppLockSettingView mAppLockSettingView;
	private AppLockSettingActivity mAppLockSettingActivity;

	public AppLockSettingCtr(AppLockSettingActivity act) {
		mAppLockSettingActivity = act;
		init();
	}

	private void init() {
		mAppLockSettingView = new AppLockSettingView(mAppLockSettingActivity);
	}

	public View getView() {
		return mAppLockSettingView.getView();
	}
	
	//设置Http请求结果
	public void setHttpReqResult(String msg) {
		mAppLockSettingView.setHttpReqResult(msg);
	}
	
	//开启和关闭应用锁
	public void setLockAppBtn(boolean isChecked){
		// The checked flag is handed over unchanged; the controller keeps no copy of it.
		mAppLockSettingView.setLockAppBtn(isChecked);
	}
}
