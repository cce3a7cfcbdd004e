/*
 * Hosts a charge-related screen whose UI comes from a ChargeWrongActivityCtr built in onCreate,
 * and getController returns that controller. onActivityResult handles only the account-detail
 * request code. It calls updateAccountInfo on the controller even if the user backed out, because
 * resultCode is not examined.
 */
package com.valririo.changyou.support.activity.servicecenter.charge;

import android.content.Intent;
import android.os.Bundle;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.ChargeWrongActivityCtr;

public class ChargeWrongActivity extends BaseActivity {
	
	private ChargeWrongActivityCtr mChargeWrongActivityCtr;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mChargeWrongActivityCtr = new ChargeWrongActivityCtr(this);
        setContentView(mChargeWrongActivityCtr.getView());
        
    }

    public ChargeWrongActivityCtr getController () {
        return mChargeWrongActivityCtr;
    }
    
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		case Contants.REQUEST_CODE_ACCOUNT_DETAIL://账号状态更新
			mChargeWrongActivityCtr.updateAccountInfo();
			break;
		}
	}
}
