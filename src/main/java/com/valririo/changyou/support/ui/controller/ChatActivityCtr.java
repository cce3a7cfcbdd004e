/*
 * Builds a ChatActivityView directly in the constructor and exposes its root view. Unlike the
 * other controllers here, it keeps no reference to the activity.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.customerservice.ChatActivity;
import com.valririo.changyou.support.ui.view.ChatActivityView;

/**
 * 在线客服
 * 
 *
 */
public class ChatActivityCtr {
	private ChatActivityView mChatActivityView;

	public ChatActivityCtr(ChatActivity chatActivity) {
		mChatActivityView = new ChatActivityView(chatActivity);
	}
	
	public void getTop10(){
		
	}
	
	public View getView(){
		return mChatActivityView.getView();
	}
	
}
