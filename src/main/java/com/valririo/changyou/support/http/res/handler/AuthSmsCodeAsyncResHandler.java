/*
 * Turns the reply to an SMS-code check into calls on an IAuthSmsCode listener. The base class
 * first decides between success and a server error code. This subclass then calls
 * authPhoneSuccess, or calls authPhoneFailure with a message looked up from the code or taken from
 * the transport error.
 */
package com.valririo.changyou.support.http.res.handler;

import android.content.Context;

import com.valririo.changyou.support.intrface.IAuthSmsCode;
import com.valririo.changyou.support.util.ErrorCodeUtil;

import org.json.JSONObject;

/**
 * Description:验证类
 */
public class AuthSmsCodeAsyncResHandler extends BaseJsonHttpResponseHandler {
    private IAuthSmsCode authPhone;
    
	public AuthSmsCodeAsyncResHandler(Context context, IAuthSmsCode authPhone) {
		super(context);
		this.authPhone = authPhone;
	}
	
	public AuthSmsCodeAsyncResHandler(Context context) {
		super(context);
	}

    @Override
    public void onGetSuccessJson(JSONObject response) {
        super.onGetSuccessJson(response);
        authPhone.authPhoneSuccess();
    }

    @Override
    public void onGetFailure(int errorCode) {
        super.onGetFailure(errorCode);
        authPhone.authPhoneFailure(ErrorCodeUtil.getInstance().getErrorMsg(errorCode));
    }

    /**
     * Transport failures carry no server error code, so the exception's own message is passed to
     * the listener instead of going through ErrorCodeUtil.
     */
    @Override
    public void onFailure(Throwable error) {
    	authPhone.authPhoneFailure(error.getMessage());
    }
}
