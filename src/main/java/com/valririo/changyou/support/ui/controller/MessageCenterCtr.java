/*
 * Builds a MessageCenterView for the message center activity and forwards root view lookup and
 * HTTP result messages to it.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.messagecenter.MessageCenterActivity;
import com.valririo.changyou.support.ui.view.MessageCenterView;

/**
 * 消息中心
 * 
 *
 */
public class MessageCenterCtr {

	private MessageCenterView mMessageCenterView;
	private MessageCenterActivity mMessageCenterActivity;

	public MessageCenterCtr(MessageCenterActivity act) {
		mMessageCenterActivity = act;
		init();
	}

	private void init() {
		mMessageCenterView = new MessageCenterView(mMessageCenterActivity);
	}

	public View getView() {
		return mMessageCenterView.getView();
	}

	//设置http请求结果
	public void setHttpReqResult(String msg) {
		// The message is handed over unchanged; the controller keeps no copy.
		mMessageCenterView.setHttpReqResult(msg);
	}
}
