/*
 * Wraps a ChargeCardScratchedActivityView for the card-scratch charge activity. It forwards root
 * view lookup, adding and deleting images, account info refresh and the photo Uri query. All image
 * and account state stays in the view; this controller only relays calls.
 */
package com.valririo.changyou.support.ui.controller;

import android.net.Uri;
import android.view.View;

import com.valririo.changyou.support.activity.servicecenter.charge.ChargeCardScratchedActivity;
import com.valririo.changyou.support.ui.view.ChargeCardScratchedActivityView;

/**
 * 充值刮卡
 * 
 *
 */
public class ChargeCardScratchedActivityCtr {
	private ChargeCardScratchedActivityView mChargeCardScratchedActivityView;
	private ChargeCardScratchedActivity mChargeCardScratchedActivity;

	public ChargeCardScratchedActivityCtr(ChargeCardScratchedActivity act) {
		mChargeCardScratchedActivity = act;
		init();
	}

	private void init() {
		mChargeCardScratchedActivityView = new ChargeCardScratchedActivityView(
				mChargeCardScratchedActivity);
	}

	public View getView() {
		return mChargeCardScratchedActivityView.getView();
	}

	public void addImage(String name,String path,String id) {
		// The arguments reach the view in the same name, path, id order they arrive, with no
		// validation here.
		mChargeCardScratchedActivityView.addImage(name,path, id);
	}

	//更新账号信息
	public void updateAccountInfo() {
		mChargeCardScratchedActivityView.updateAccountInfo();
	}

	//获取照片Uri
	public Uri getPhotoUri() {
		return mChargeCardScratchedActivityView.getPhotoUri();
	}
	
	//删除图片
	public void deleteImage(int imgLocation){
		// imgLocation is passed on unchecked, so the view decides what an out-of-range position
		// means.
		mChargeCardScratchedActivityView.deleteImage(imgLocation);
	}
}
