/*
 * Dialog showing the loading layout, themed by the caller. A tap outside does not close it, but
 * the back key still cancels it, since only outside touches are turned off.
 */
package com.valririo.changyou.support.util.ui;

import android.app.Dialog;
import android.content.Context;

import com.valririo.changyou.support.R;

/**
 * The spinning "loading" dialog shown while a request runs. Building it shows nothing.
 */
public class CYProgressDialog extends Dialog {

	public CYProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.loading);
		setCanceledOnTouchOutside(false);
	}
}
