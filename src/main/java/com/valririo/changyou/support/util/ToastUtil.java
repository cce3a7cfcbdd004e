/*
 * Keeps one Context and shows a toast from either text or a string resource id, letting Toast
 * resolve the id. Calls need a thread with a Looper, normally the UI thread.
 */
package com.valririo.changyou.support.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short on-screen notices (Android Toasts), unlike BaseActivity.toastMessage, which opens a
 * dialog.
 */
public class ToastUtil {
	private Context context;

	public ToastUtil(Context context) {
		this.context = context;
	}

	public void toastMessage(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void toastMessage(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @param isLong true keeps the notice up longer (the callers pass true for a request that went
	 *            through, false for a form check)
	 */
	public void toastMessage(int resId, boolean isLong) {
		Toast.makeText(context, resId, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
