package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.servicecenter.ServiceCenterActivity;
import com.valririo.changyou.support.ui.view.ServiceCenterView;

/**
 * Controller class for ServiceCenterActivity
 * 
 */
public class ServiceCenterCtr {

	private ServiceCenterView mServiceCenterView;
	private ServiceCenterActivity mServiceCenterActivity;

	public ServiceCenterCtr(ServiceCenterActivity act) {
		// Set first because init builds the view from this field. Swapping the two
		// lines would pass null.
		mServiceCenterActivity = act;
		init();
	}

	private void init() {
		mServiceCenterView = new ServiceCenterView(mServiceCenterActivity);
	}

	public View getView() {
		return mServiceCenterView.getView();
	}

	public void setHttpReqResult(String msg) {
		mServiceCenterView.setHttpReqResult(msg);
	}

}
