/*
 * An async reply handler for the get-SMS-code request that only passes its Context up to
 * BaseAsyncHttpResponseHandler and adds no callbacks of its own.
 */
package com.valririo.changyou.support.http.res.handler;

import android.content.Context;

import com.valririo.changyou.support.intrface.IGetAuthSmsCode;

/**
 * Description:获取验证码等待并校验
 */
public class GetAuthSmsCodeAsyncResHandler extends BaseAsyncHttpResponseHandler {
	@SuppressWarnings("unused")
	private IGetAuthSmsCode iGetAuthSmsCode;

	public GetAuthSmsCodeAsyncResHandler(Context context,
			IGetAuthSmsCode iGetAuthSmsCode) {
		super(context);
	}

	public GetAuthSmsCodeAsyncResHandler(Context context) {
		super(context);
	}
}
