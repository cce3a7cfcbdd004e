/*
 * Hosts EditAccountActivityCtr: onCreate builds it with this activity and sets its view as the
 * content, and getController hands it out, returning null if called before onCreate.
 */
package com.valririo.changyou.support.activity;

import android.os.Bundle;

import com.valririo.changyou.support.ui.controller.EditAccountActivityCtr;

/**
 * All layout and behaviour live in EditAccountActivityCtr. The getter returns that controller.
 */
public class EditAccountActivity extends BaseActivity {
	private EditAccountActivityCtr mEditAccountActivityCtr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEditAccountActivityCtr = new EditAccountActivityCtr(this);
		setContentView(mEditAccountActivityCtr.getView());
	}

	public EditAccountActivityCtr getController() {
		return mEditAccountActivityCtr;
	}
	

}
