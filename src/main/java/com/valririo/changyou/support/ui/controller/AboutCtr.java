/*
 * Wraps an AboutView built from the given AboutActivity and forwards root view lookup and HTTP
 * result text to it. The view is created in the constructor, so both calls work right after
 * construction.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.setup.AboutActivity;
import com.valririo.changyou.support.ui.view.AboutView;

/**
 * 关于
 * 
 *
 */
public class AboutCtr {

	private AboutView mAboutView;
	private AboutActivity mAboutActivity;

	public AboutCtr(AboutActivity act) {
		mAboutActivity = act;
		init();
	}

	private void init() {
		mAboutView = new AboutView(mAboutActivity);
	}

	public View getView() {
		return mAboutView.getView();
	}
	
	//设置http请求结果
	public void setHttpReqResult(String msg) {
		// The message is passed on unchanged, and the controller keeps no copy of it.
		mAboutView.setHttpReqResult(msg);
	}
}
