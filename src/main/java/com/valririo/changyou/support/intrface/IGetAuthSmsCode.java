/*
 * Callback for requesting a verification code; neither outcome carries any data.
 */
package com.valririo.changyou.support.intrface;

public interface IGetAuthSmsCode {

    public void getAuthSmsCodeSuccess();

    public void getAuthSmsCodeFailure();
}
