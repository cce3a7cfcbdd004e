/*
 * Hosts the charge screen by handing construction of its view to a ChargeActivityCtr in onCreate.
 * getServiceCtr returns that controller, which is null until onCreate finishes.
 */
package com.valririo.changyou.support.activity.servicecenter.charge;

import android.os.Bundle;

import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.ChargeActivityCtr;

public class ChargeActivity extends BaseActivity {

    private ChargeActivityCtr mChargeActivityCtr;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mChargeActivityCtr = new ChargeActivityCtr(this);
        setContentView(mChargeActivityCtr.getView());
        
    }

    public ChargeActivityCtr getServiceCtr () {
        return mChargeActivityCtr;
    }
}
