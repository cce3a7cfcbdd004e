/*
 * Uploads a list of images one at a time and collects the server's image IDs. start resets the
 * position and calls uploadImage, which posts the current file. This object is handed to
 * UploadImageResponseHandler as its IUploadImage, so each response returns through
 * uploadImageSuccess, which stores the ID and calls uploadImage for the next entry. The chain ends
 * with the caller's listener getting the ID list, or the first error message.
 */
package com.valririo.changyou.support.http.req;

import android.content.Context;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.bean.UploadImagesInfo;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.UploadImageResponseHandler;
import com.valririo.changyou.support.http.response.UploadImageResponse;
import com.valririo.changyou.support.intrface.IUploadImage;
import com.valririo.changyou.support.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadImage implements IUploadImage{
	private Context context;
	private List<UploadImagesInfo> imagesInfo;
	private IUploadImage listener;
	/**
	 * Index of the next entry to upload; it also marks how far the chain has got.
	 */
	private int uploadImagesCount = 0;
	private String userId;
	private List<String> imageIdList;
	
	public UploadImage(Context c, String userId, List<UploadImagesInfo> images, IUploadImage listener) {
		this.context = c;
		this.imagesInfo = images;
		this.listener = listener;
		this.userId = userId;
		this.imageIdList = new ArrayList<String>();
	}
	
	public void start() {
		uploadImagesCount = 0;
		// A list of zero or one entry is reported as a failure with the please_add_picture
		// message, and nothing is uploaded.
		if(imagesInfo.size()<= 1) {
			listener.uploadImageFailure(context.getResources().getString(R.string.please_add_picture));
		}else {
			uploadImage();
		}
	}
	
	private void uploadImage() {
		if(uploadImagesCount >= imagesInfo.size()) {
			this.listener.uploadImageSuccess(imageIdList);
		}else {
			String imgUrl = imagesInfo.get(uploadImagesCount).getFilePath();
			// An entry whose load path starts with "drawable:" ends the chain early with the IDs
			// gathered so far. For example, with three entries where the third is such a path, two
			// files are uploaded and two IDs are reported.
			if(StringUtil.getLocalImageLoadPath(imgUrl).startsWith("drawable:")) {
				this.listener.uploadImageSuccess(imageIdList);
			}else {
				Contants.getLogUtilInstance().e("uploadImage = " + imagesInfo.get(uploadImagesCount).getFilePath());
				uploadImage(imagesInfo.get(uploadImagesCount).getFilePath());
				// The index is advanced right after dispatch, so the next call to uploadImage from
				// uploadImageSuccess picks the following entry.
				uploadImagesCount ++;
			}
			
		}
	}
	
	private void uploadImage(String path) {
		File file = new File(path);
		HttpReqClient.uploadImage(userId, file,new UploadImageResponseHandler(context, this));
	}
	
	@Override
	public void uploadImageSuccess(Object response) {
		if(((UploadImageResponse)response).isSuccess()) {
			this.imageIdList.add(((UploadImageResponse)response).getImageID());
			this.uploadImage();
		}else {
			// A rejected upload stops the chain; the IDs already collected are not passed on.
			listener.uploadImageFailure(Contants.getHttpErrorMsg(((UploadImageResponse)response).getErrorCode()));
		}
		
	}

	@Override
	public void uploadImageFailure(String error) {
		listener.uploadImageFailure(error);
		
	}

}
