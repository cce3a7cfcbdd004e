package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.setup.SetUpActivity;
import com.valririo.changyou.support.ui.view.SetUpView;

/**
 * Controller class for SetUpActivity. Control the behavior of SetUpView
 * 
 */
public class SetUpCtr {

	private SetUpView mSetUpView;
	private SetUpActivity mSetUpActivity;

	public SetUpCtr(SetUpActivity act) {
		// Assigned before init, which reads it. Otherwise the view would be created
		// with null.
		mSetUpActivity = act;
		init();
	}

	private void init() {
		mSetUpView = new SetUpView(mSetUpActivity);
	}

	public View getView() {
		return mSetUpView.getView();
	}

	public void refreshView(boolean canUse) {
		mSetUpView.refreshView(canUse);
	}

	public void setHttpReqResult(String msg) {
		mSetUpView.setHttpReqResult(msg);
	}

}
