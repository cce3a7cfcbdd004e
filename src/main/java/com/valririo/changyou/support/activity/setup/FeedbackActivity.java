/*
 * Shows the feedback screen: onCreate builds a FeedbackCtr and uses its view as the content;
 * getServiceCtr returns that controller, which is null until onCreate has run.
 */
package com.valririo.changyou.support.activity.setup;

import android.os.Bundle;

import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.FeedbackCtr;

public class FeedbackActivity extends BaseActivity {

	private FeedbackCtr mFeedbackCtr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFeedbackCtr = new FeedbackCtr(this);
		setContentView(mFeedbackCtr.getView());
	}

	public FeedbackCtr getServiceCtr(){
		return mFeedbackCtr;
	}
}
