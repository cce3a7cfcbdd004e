/*
 * Hosts a screen driven by an UnlockAccountActivityCtr, which is built in onCreate and returned by
 * getController. When a result arrives for the account-detail request code, the controller
 * refreshes account info. Results for any other request code are dropped.
 */
package com.valririo.changyou.support.activity.servicecenter;

import android.content.Intent;
import android.os.Bundle;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.UnlockAccountActivityCtr;
import com.valririo.changyou.support.util.ToastUtil;

public class UnlockAccountActivity extends BaseActivity {

	private UnlockAccountActivityCtr mUnlockAccountActivityCtr;
    private ToastUtil toastUtil;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mUnlockAccountActivityCtr = new UnlockAccountActivityCtr(this);
        setContentView(mUnlockAccountActivityCtr.getView());
        toastUtil = new ToastUtil(this);
        
    }

    public UnlockAccountActivityCtr getController () {
        return mUnlockAccountActivityCtr;
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Contants.REQUEST_CODE_ACCOUNT_DETAIL://账号状态更新
			// Runs even when the started activity was cancelled, because resultCode is not
			// checked.
			mUnlockAccountActivityCtr.updateAccountInfo();
			break;
		}
	}
}
