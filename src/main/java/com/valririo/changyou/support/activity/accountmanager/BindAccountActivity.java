/*
 * Shows the add-account page: onCreate builds its view through BindAccountActivityCtr, and
 * getController exposes that controller to other code.
 */
package com.valririo.changyou.support.activity.accountmanager;

import android.os.Bundle;

import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.BindAccountActivityCtr;

/**
 * 
 * 添加账号页面
 * 
 * Ctr			BindAccountActivityCtr
 *
 */
public class BindAccountActivity extends BaseActivity {
	
	private BindAccountActivityCtr mBindAccountActivityCtr; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBindAccountActivityCtr = new BindAccountActivityCtr(this);
		setContentView(mBindAccountActivityCtr.getView());
	}
	
	public BindAccountActivityCtr getController() {
		return mBindAccountActivityCtr;
	}
}
