/*
 * Ties the loading dialog to an async request's lifecycle. onStart shows the dialog, and onFinish
 * hides it after either success or failure. Subclasses still handle the response body.
 */
package com.valririo.changyou.support.http.res.handler;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.util.ui.CYProgressDialog;

/**
 * Plain-text response handler that shows the loading dialog while the request runs, as
 * BaseJsonHttpResponseHandler does for JSON.
 */
public class BaseAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
	private CYProgressDialog mProgressDialog;

	public BaseAsyncHttpResponseHandler(Context context) {
		mProgressDialog = new CYProgressDialog(context, R.style.MyDialog);
	}

	@Override
	public void onStart() {
		super.onStart();
		// An exception from show is ignored, and the request continues without a dialog.
		try {
			mProgressDialog.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		try {
			// isShowing guards against dismissing a dialog whose show failed above.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
}
