/*
 * Builds a ForgetStartPasswordView for the forgotten start-password activity and forwards root
 * view lookup and HTTP result messages to it.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.setup.ForgetStartPasswordActivity;
import com.valririo.changyou.support.ui.view.ForgetStartPasswordView;

/**********忘记开机密码***************/
public class ForgetStartPasswordCtr {

	private ForgetStartPasswordView mForgetStartPasswordView;
	private ForgetStartPasswordActivity mForgetStartPasswordActivity;

	public ForgetStartPasswordCtr(ForgetStartPasswordActivity act) {
		mForgetStartPasswordActivity = act;
		init();
	}

	private void init() {
		mForgetStartPasswordView = new ForgetStartPasswordView(mForgetStartPasswordActivity);
	}

	public View getView() {
		return mForgetStartPasswordView.getView();
	}
	
	//设置Http请求结果
	public void setHttpReqResult(String msg) {
		// The controller does not interpret the message; the view decides how to present it.
		mForgetStartPasswordView.setHttpReqResult(msg);
	}
}
