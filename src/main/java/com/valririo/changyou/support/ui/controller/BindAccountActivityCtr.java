/*
 * Creates a BindAccountActivityView from the given activity when constructed and hands back its
 * root view. It exposes no other behaviour, so all interaction on this screen goes through the
 * view.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.accountmanager.BindAccountActivity;
import com.valririo.changyou.support.ui.view.BindAccountActivityView;

/**
 * 绑定账号列表
 * 
 *
 */
public class BindAccountActivityCtr {
	private BindAccountActivityView mBindAccountActivityView;
	private BindAccountActivity mBindAccountActivity;

	public BindAccountActivityCtr(BindAccountActivity act) {
		mBindAccountActivity = act;
		init();
	}
	
	private void init() {
		mBindAccountActivityView = new BindAccountActivityView(mBindAccountActivity);
	}

	public View getView() {
		return mBindAccountActivityView.getView();
	}
}
