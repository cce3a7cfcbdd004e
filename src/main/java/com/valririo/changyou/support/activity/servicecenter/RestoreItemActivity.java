/*
 * Hosts a screen whose layout and logic live in a RestoreItemActivityCtr, created in onCreate and
 * exposed by getController. The only activity result it reacts to is the account-detail request
 * code, which makes the controller refresh account info whatever the result code. Other codes are
 * ignored.
 */
package com.valririo.changyou.support.activity.servicecenter;

import android.content.Intent;
import android.os.Bundle;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.RestoreItemActivityCtr;

public class RestoreItemActivity extends BaseActivity {

    private RestoreItemActivityCtr mRestoreItemActivityCtr;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mRestoreItemActivityCtr = new RestoreItemActivityCtr(this);
        setContentView(mRestoreItemActivityCtr.getView());
        
    }

    public RestoreItemActivityCtr getController () {
        return mRestoreItemActivityCtr;
    }
    
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		case Contants.REQUEST_CODE_ACCOUNT_DETAIL://账号状态更新
			mRestoreItemActivityCtr.updateAccountInfo();
			break;
		}
	}
}
