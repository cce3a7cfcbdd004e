/*
 * Hosts a screen whose view and attached image list are owned by a ChargeCardScratchedActivityCtr,
 * and forwards results from started activities to it. A gallery pick is added only if its resolved
 * path passes StringUtil.isPicture; otherwise a toast is shown. A camera shot adds the path of the
 * controller's photo Uri. A delete result or deleteImg removes an image by position, and request
 * code 3 refreshes account info. The controller and toast helper both come from onCreate.
 */
package com.valririo.changyou.support.activity.servicecenter.charge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.ChargeCardScratchedActivityCtr;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.ToastUtil;

public class ChargeCardScratchedActivity extends BaseActivity {

    private ChargeCardScratchedActivityCtr mChargeCardScratchedActivityCtr;
    private ToastUtil toastUtil;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mChargeCardScratchedActivityCtr = new ChargeCardScratchedActivityCtr(this);
        setContentView(mChargeCardScratchedActivityCtr.getView());
        toastUtil = new ToastUtil(this);
        
    }

    public ChargeCardScratchedActivityCtr getController () {
        return mChargeCardScratchedActivityCtr;
    }
    
    @Override
    public void deleteImg(int position) {
    	super.deleteImg(position);
    	// The base class handles the position first, then the controller removes the image at that
    	// same position.
    	mChargeCardScratchedActivityCtr.deleteImage(position);
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Contants.REQUEST_CODE_CATEGORY://从图库选择图片
			if(data != null && resultCode == Activity.RESULT_OK){
        		Uri uri = data.getData();
        		String imgPath =  StringUtil.findPicPath(this, uri);
        		if(StringUtil.isPicture(imgPath)){
        			mChargeCardScratchedActivityCtr.addImage(null, imgPath, null);
        		}else{
        			toastUtil.toastMessage("请选择正确的图片");
        		}
        	}  
			break;
		case Contants.REQUEST_CODE_CAMERA://拍照
            if(Activity.RESULT_OK == resultCode){
            	Uri uri = mChargeCardScratchedActivityCtr.getPhotoUri();
            	mChargeCardScratchedActivityCtr.addImage(null, StringUtil.findPicPath(this, uri), null);
            }  
			break;
		// Matches the literal request code 3 and refreshes account info whatever the resultCode.
		case 3://账号状态更新
			mChargeCardScratchedActivityCtr.updateAccountInfo();
			break;
		case Contants.REQUEST_CODE_DELETE_IMAGE://删除图片
			if(Activity.RESULT_OK == resultCode){
				// If the extra is absent, -1 reaches deleteImage as the position.
				int imgLocation = data.getIntExtra("imgLocation", -1);
				mChargeCardScratchedActivityCtr.deleteImage(imgLocation);
			}  
			break;
		}
	}
}
