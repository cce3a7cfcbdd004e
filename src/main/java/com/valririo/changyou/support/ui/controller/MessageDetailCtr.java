package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.messagecenter.MessageDetailActivity;
import com.valririo.changyou.support.ui.view.MessageDetailView;

/**
 * Controller class for MessageDetailActivity
 * 
 */
public class MessageDetailCtr {

	private MessageDetailView mMessageDetailView;
	private MessageDetailActivity mMessageDetailActivity;

	public MessageDetailCtr(MessageDetailActivity act) {
		// Must be set before init runs, because that method reads this field to
		// build the view.
		mMessageDetailActivity = act;
		init();
	}

	private void init() {
		mMessageDetailView = new MessageDetailView(mMessageDetailActivity);
	}

	public View getView() {
		return mMessageDetailView.getView();
	}

	/**
	 * msg goes to the view unchanged; no parsing or null check happens in this class.
	 */
	public void setHttpReqResult(String msg) {
		mMessageDetailView.setHttpReqResult(msg);
	}

}
