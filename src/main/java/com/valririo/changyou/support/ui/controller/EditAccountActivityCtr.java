/*
 * Creates an EditAccountActivityView for the edit-account activity at construction and returns its
 * root view; all editing behaviour sits in the view.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.EditAccountActivity;
import com.valririo.changyou.support.ui.view.EditAccountActivityView;

/**
 * 编辑账号
 * 
 *
 */
public class EditAccountActivityCtr {
	private EditAccountActivityView mEditAccountActivityView;
	private EditAccountActivity mEditAccountActivity;

	public EditAccountActivityCtr(EditAccountActivity act) {
		mEditAccountActivity = act;
		init();
	}
	
	private void init() {
		mEditAccountActivityView = new EditAccountActivityView(mEditAccountActivity);
	}

	public View getView() {
		return mEditAccountActivityView.getView();
	}

}
