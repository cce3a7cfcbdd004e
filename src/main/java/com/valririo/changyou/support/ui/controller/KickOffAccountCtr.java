/*
 * Creates a KickOffAccountView for the kick-off-account activity and relays root view lookup, view
 * refreshes and HTTP result messages to it.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.tools.KickOffAccountActivity;
import com.valririo.changyou.support.ui.view.KickOffAccountView;

/**
 * 小精灵帮你踢号
 * 
 *
 */
public class KickOffAccountCtr {

	private KickOffAccountView mKickOffAccountView;
	private KickOffAccountActivity mKickOffAccountActivity;

	public KickOffAccountCtr(KickOffAccountActivity act) {
		mKickOffAccountActivity = act;
		init();
	}

	private void init() {
		mKickOffAccountView = new KickOffAccountView(mKickOffAccountActivity);
	}

	public View getView() {
		return mKickOffAccountView.getView();
	}

	public void refreshView() {
		// The controller adds nothing to the refresh; it is a direct pass-through to the view.
		mKickOffAccountView.refreshView();
	}
	
	//设置http请求结果
	public void setHttpReqResult(String msg) {
		mKickOffAccountView.setHttpReqResult(msg);
	}

}
