/*
 * Creates an UnlockAccountActivityView from the activity given to the constructor and passes
 * getView and updateAccountInfo through to it.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.servicecenter.UnlockAccountActivity;
import com.valririo.changyou.support.ui.view.UnlockAccountActivityView;

public class UnlockAccountActivityCtr {
	private UnlockAccountActivityView mUnlockAccountActivityView;

	private UnlockAccountActivity mUnlockAccountActivity;

	public UnlockAccountActivityCtr(UnlockAccountActivity act) {
		// This is assigned ahead of init, which would otherwise build the view with null.
		mUnlockAccountActivity = act;
		init();
	}

	private void init() {
		mUnlockAccountActivityView = new UnlockAccountActivityView(mUnlockAccountActivity);
	}

	public View getView() {
		return mUnlockAccountActivityView.getView();
	}

	public void updateAccountInfo() {
		mUnlockAccountActivityView.updateAccountInfo();
	}
}
