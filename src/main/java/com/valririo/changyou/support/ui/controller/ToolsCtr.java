package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.tools.ToolsActivity;
import com.valririo.changyou.support.ui.view.ToolsView;

/**
 * Controller class for ToolsActivity
 * 
 */
public class ToolsCtr {

	private ToolsView mToolsView;
	private ToolsActivity mToolsActivity;

	public ToolsCtr(ToolsActivity act) {
		// Assigned before init reads it to create the view.
		mToolsActivity = act;
		init();
	}

	private void init() {
		mToolsView = new ToolsView(mToolsActivity);
	}

	public View getView() {
		return mToolsView.getView();
	}

	/**
	 * Both values are forwarded unchanged; accountState is not range-checked here.
	 */
	public void refreshView(boolean isShow, int accountState) {
		mToolsView.refreshView(isShow, accountState);
	}

	public void setHttpReqResult(String msg) {
		mToolsView.setHttpReqResult(msg);
	}

}
