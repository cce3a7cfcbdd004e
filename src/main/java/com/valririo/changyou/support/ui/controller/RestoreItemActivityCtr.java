/*
 * Builds a RestoreItemActivityView from the given activity and forwards getView and
 * updateAccountInfo to it without changing anything.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.servicecenter.RestoreItemActivity;
import com.valririo.changyou.support.ui.view.RestoreItemActivityView;

public class RestoreItemActivityCtr {
	private RestoreItemActivityView mRestoreItemActivityView;

	private RestoreItemActivity mRestoreItemActivity;

	public RestoreItemActivityCtr(RestoreItemActivity act) {
		// init reads this field to create the view, so it must be assigned first.
		mRestoreItemActivity = act;
		init();
	}

	private void init() {
		mRestoreItemActivityView = new RestoreItemActivityView(mRestoreItemActivity);
	}

	public View getView() {
		return mRestoreItemActivityView.getView();
	}

	public void updateAccountInfo() {
		mRestoreItemActivityView.updateAccountInfo();
	}

}
