/*
 * Creates a GameLockedView for the game unlock activity and forwards root view lookup, view
 * refreshes and HTTP result messages to it.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.tools.GameLockedActivity;
import com.valririo.changyou.support.ui.view.GameLockedView;

/**
 * 小精灵帮你解锁
 * 
 *
 */
public class GameLockedCtr {

	private GameLockedView mGameLockedView;
	private GameLockedActivity mGameLockedActivity;

	public GameLockedCtr(GameLockedActivity act) {
		mGameLockedActivity = act;
		init();
	}

	private void init() {
		mGameLockedView = new GameLockedView(mGameLockedActivity);
	}

	public View getView() {
		return mGameLockedView.getView();
	}

	public void refreshView() {
		// Refresh is done wholly by the view; this controller keeps no state to update.
		mGameLockedView.refreshView();
	}

	//设置http请求结果
	public void setHttpReqResult(String msg) {
		mGameLockedView.setHttpReqResult(msg);
	}

}
