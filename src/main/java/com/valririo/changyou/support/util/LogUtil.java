/*
 * Thin wrapper over android.util.Log at four levels under one tag, each level doing nothing unless
 * BuildConfig.DEBUG is set. The methods are instance methods, so callers need a LogUtil object.
 */
package com.valririo.changyou.support.util;

import android.util.Log;

import com.valririo.changyou.support.BuildConfig;

/**
 * Debug log under one tag. Messages may be null (e.g. Throwable.getMessage()); they are written as
 * "null". Nothing is written when BuildConfig.DEBUG is false.
 */
public class LogUtil {
	private static final String TAG = "SupportApp";

	public void d(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public void e(String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	public void i(String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public void v(String msg) {
		if (BuildConfig.DEBUG) {
			Log.v(TAG, String.valueOf(msg));
		}
	}
}
