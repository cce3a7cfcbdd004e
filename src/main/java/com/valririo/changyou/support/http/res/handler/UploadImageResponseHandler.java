/*
 * Reports image-upload results to an IUploadImage listener. Successful replies are parsed with
 * Gson into UploadImageResponse, server error codes become messages through ErrorCodeUtil, and
 * transport failures pass on the exception message.
 */
package com.valririo.changyou.support.http.res.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.valririo.changyou.support.http.response.UploadImageResponse;
import com.valririo.changyou.support.intrface.IUploadImage;
import com.valririo.changyou.support.util.ErrorCodeUtil;

import org.json.JSONObject;

public class UploadImageResponseHandler extends BaseJsonHttpResponseHandler {
	private IUploadImage listener;
	
	public UploadImageResponseHandler(Context context, IUploadImage uploadImage) {
		super(context);
		this.listener = uploadImage;
	}

	@Override
	public void onGetSuccessJson(JSONObject response) {
		super.onGetSuccessJson(response);
		Gson gson = new Gson();
		// This parses the object the base class handed on, which is the content of "return" when
		// the reply has one.
		UploadImageResponse uploadResponse = gson.fromJson(response.toString(), UploadImageResponse.class);
		listener.uploadImageSuccess(uploadResponse);
	}

	@Override
	public void onGetFailure(int errorCode) {
		super.onGetFailure(errorCode);
		listener.uploadImageFailure(ErrorCodeUtil.getInstance().getErrorMsg(errorCode));
	}

	@Override
	public void onFailure(Throwable error) {
		listener.uploadImageFailure(error.getMessage());
	}
}
