/*
 * Hosts the forgotten-start-password screen built by ForgetStartPasswordCtr and changes what the
 * back key does.
 */
package com.valririo.changyou.support.activity.setup;

import android.os.Bundle;
import android.view.KeyEvent;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.ForgetStartPasswordCtr;

public class ForgetStartPasswordActivity extends BaseActivity {

	private ForgetStartPasswordCtr mForgetStartPasswordCtr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mForgetStartPasswordCtr = new ForgetStartPasswordCtr(this);
		setContentView(mForgetStartPasswordCtr.getView());
	}

	public ForgetStartPasswordCtr getServiceCtr(){
		return mForgetStartPasswordCtr;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && Contants.FROM == 0){
			exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
