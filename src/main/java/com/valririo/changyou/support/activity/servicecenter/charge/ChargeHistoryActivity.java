/*
 * Hosts the charge history screen and delegates its view to a ChargeHistoryActivityCtr, created in
 * onCreate and exposed through getController. When an account-detail request returns, the
 * controller refreshes account info, with no check of resultCode or data. All other request codes
 * fall through the switch without effect.
 */
package com.valririo.changyou.support.activity.servicecenter.charge;

import android.content.Intent;
import android.os.Bundle;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.ChargeHistoryActivityCtr;

public class ChargeHistoryActivity extends BaseActivity {

	private ChargeHistoryActivityCtr mChargeHistoryActivityCtr;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mChargeHistoryActivityCtr = new ChargeHistoryActivityCtr(this);
        setContentView(mChargeHistoryActivityCtr.getView());
        
    }

    public ChargeHistoryActivityCtr getController () {
        return mChargeHistoryActivityCtr;
    }
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Contants.REQUEST_CODE_ACCOUNT_DETAIL://账号状态更新
			mChargeHistoryActivityCtr.updateAccountInfo();
			break;
		}
	}
}
