/*
 * Wraps a FeedbackView built in the constructor and relays root view lookup and HTTP result
 * messages to it.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.setup.FeedbackActivity;
import com.valririo.changyou.support.ui.view.FeedbackView;

/**********意见反馈***************/
public class FeedbackCtr {

	private FeedbackView mFeedbackView;
	private FeedbackActivity mFeedbackActivity;

	public FeedbackCtr(FeedbackActivity act) {
		mFeedbackActivity = act;
		init();
	}

	private void init() {
		mFeedbackView = new FeedbackView(mFeedbackActivity);
	}

	public View getView() {
		return mFeedbackView.getView();
	}
	
	//设置http请求结果
	public void setHttpReqResult(String msg) {
		// The message is passed through unchanged, with no null check here.
		mFeedbackView.setHttpReqResult(msg);
	}
}
