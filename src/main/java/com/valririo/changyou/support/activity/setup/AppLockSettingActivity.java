/*
 * Hosts the app-lock settings screen built by AppLockSettingCtr and turns that controller's lock
 * switch on once a password-creation screen reports success.
 */
package com.valririo.changyou.support.activity.setup;

import android.content.Intent;
import android.os.Bundle;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.AppLockSettingCtr;

public class AppLockSettingActivity extends BaseActivity{

	private AppLockSettingCtr mAppLockSettingCtr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppLockSettingCtr = new AppLockSettingCtr(this);
		setContentView(mAppLockSettingCtr.getView());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public AppLockSettingCtr getServiceCtr(){
		return mAppLockSettingCtr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Contants.getLogUtilInstance().d(" requestCode = "+requestCode);
		Contants.getLogUtilInstance().d(" resultCode = "+resultCode);
		switch(requestCode){
		case Contants.REQUEST_CODE_CREATE_PWD:
			 if(resultCode==RESULT_OK){
				 mAppLockSettingCtr.setLockAppBtn(true);
			 }
			break;
		}
	}
	
}
