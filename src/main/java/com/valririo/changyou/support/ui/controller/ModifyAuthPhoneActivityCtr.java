/*
 * Wraps a ModifyAuthPhoneActivityView built from the activity given to the constructor. Each
 * public call goes to that view unchanged: its root View, adding and deleting images, refreshing
 * account info, and the photo Uri. The controller keeps no state beyond the two references.
 */
package com.valririo.changyou.support.ui.controller;

import android.net.Uri;
import android.view.View;

import com.valririo.changyou.support.activity.servicecenter.ModifyAuthPhoneActivity;
import com.valririo.changyou.support.ui.view.ModifyAuthPhoneActivityView;

public class ModifyAuthPhoneActivityCtr {
	private ModifyAuthPhoneActivityView mModifyAuthPhoneActivityView;

	private ModifyAuthPhoneActivity mModifyAuthPhoneActivity;

	public ModifyAuthPhoneActivityCtr(ModifyAuthPhoneActivity act) {
		// This is assigned before init runs, because init reads this field to build the view.
		mModifyAuthPhoneActivity = act;
		init();
	}

	private void init() {
		mModifyAuthPhoneActivityView = new ModifyAuthPhoneActivityView(mModifyAuthPhoneActivity);
	}

	public View getView() {
		return mModifyAuthPhoneActivityView.getView();
	}

	public void addImage(String name, String path, String id) {
		mModifyAuthPhoneActivityView.addImage(name, path, id);
	}

	public void updateAccountInfo() {
		mModifyAuthPhoneActivityView.updateAccountInfo();
	}

	public Uri getPhotoUri() {
		return mModifyAuthPhoneActivityView.getPhotoUri();
	}

	/**
	 * imgLocation is passed through without a range check here.
	 */
	public void deleteImage(int imgLocation) {
		mModifyAuthPhoneActivityView.deleteImage(imgLocation);
	}
}
