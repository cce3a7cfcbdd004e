/*
 * Uploads a new head picture for an account through HttpReqClient, and on success records the
 * picture's local load path on that account. Success is passed to the caller's IUploadImage with
 * the account. Failures are not passed on; they are shown as toasts, which needs the context to be
 * a BaseActivity.
 */
package com.valririo.changyou.support.http.req;

import android.content.Context;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.intrface.IUploadImage;
import com.valririo.changyou.support.util.StringUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadUserIcon {

	private Context context;
	private IUploadImage iUploadImage;

	public UploadUserIcon(Context context, IUploadImage iUploadImage) {
		this.context = context;
		this.iUploadImage = iUploadImage;
	}

	/**
	 * 提供上传图片给会员中心调
	 * 
	 * @param account
	 * @param path
	 */
	public void uploadHeadIcon(final Account account, final String path) {
		// A null account sends nothing and gives no callback.
		if (null != account) {
			Contants.getLogUtilInstance().i("uploadPicPath = " + path);
			File file = new File(path);
			HttpReqClient.uploadImage(account.getUserId(), Contants.SERVICEID_UPLOAD_HEAD_PICTURE, file, new BaseJsonHttpResponseHandler(context) {
				@Override
				public void onGetSuccessJson(JSONObject response) {
					super.onGetSuccessJson(response);
					try {
						// The url read here is not stored. If resultData is missing, getJSONObject
						// throws and the head picture URL is left unchanged.
						response.getJSONObject("resultData").optString("url");
						// The account's picture URL comes from the local file path, converted by
						// StringUtil.getLocalImageLoadPath.
						account.setHeadPicUrl(StringUtil.getLocalImageLoadPath(path));
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Because this is in finally, uploadImageSuccess is called even when the
						// reply cannot be parsed, with the account possibly unchanged.
						iUploadImage.uploadImageSuccess(account);
					}
				}

				@Override
				public void onGetFailure(int errorCode) {
					super.onGetFailure(errorCode);
					Contants.getLogUtilInstance().e("------ UploadImage onGetFailure ------");
					String msg = Contants.getHttpErrorMsg(errorCode);
					// An empty or blank mapped message falls back to the generic internet_is_wrong
					// string.
					if (StringUtil.isEmptyAndBlank(msg)) {
						((BaseActivity) UploadUserIcon.this.context).toastMessage(R.string.internet_is_wrong);
					} else {
						((BaseActivity) UploadUserIcon.this.context).toastMessage(msg);
					}

				}

				// Transport failures also go only to a toast, and the base handler is not called.
				@Override
				public void onFailure(Throwable error) {
					((BaseActivity) UploadUserIcon.this.context).toastMessage(R.string.internet_is_wrong);
				}

			});
		}
	}

}
