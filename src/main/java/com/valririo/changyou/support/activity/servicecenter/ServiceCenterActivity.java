/*
 * Hosts the service center screen: onCreate creates a ServiceCenterCtr bound to this activity and
 * sets its view as the content, and getController returns that controller for other code to drive.
 */
package com.valririo.changyou.support.activity.servicecenter;

import android.os.Bundle;

import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.ServiceCenterCtr;

public class ServiceCenterActivity extends BaseActivity {

    private ServiceCenterCtr mServiceCenterCtr;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mServiceCenterCtr = new ServiceCenterCtr(this);
        setContentView(mServiceCenterCtr.getView());
        
    }

    public ServiceCenterCtr getController () {
        return mServiceCenterCtr;
    }
}
