/*
 * Shows a screen whose entire layout comes from a ChatActivityCtr built with this activity. The
 * activity only holds that object and adds no behaviour of its own.
 */
package com.valririo.changyou.support.activity.customerservice;

import android.os.Bundle;

import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.ChatActivityCtr;

public class ChatActivity extends BaseActivity {

	private ChatActivityCtr mChatActivityCtr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChatActivityCtr = new ChatActivityCtr(this);
		setContentView(mChatActivityCtr.getView());
	}
}
