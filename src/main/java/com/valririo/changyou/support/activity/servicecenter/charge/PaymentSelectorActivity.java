/*
 * Hosts the payment selection screen: onCreate creates a PaymentSelectorCtr tied to this activity
 * and shows its view, and getController returns that controller so other code can reach it.
 */
package com.valririo.changyou.support.activity.servicecenter.charge;

import android.os.Bundle;

import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.PaymentSelectorCtr;

public class PaymentSelectorActivity extends BaseActivity {

	private PaymentSelectorCtr mPaymentSelectorCtr;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mPaymentSelectorCtr = new PaymentSelectorCtr(this);
        setContentView(mPaymentSelectorCtr.getView());
        
    }

    public PaymentSelectorCtr getController () {
        return mPaymentSelectorCtr;
    }
}
