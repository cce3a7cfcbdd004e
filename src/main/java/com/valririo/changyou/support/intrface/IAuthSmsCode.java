/*
 * Callback for the result of phone verification; the failure call carries an error message.
 */
package com.valririo.changyou.support.intrface;

public interface IAuthSmsCode {
    public void authPhoneFailure(String error);

    public void authPhoneSuccess();
}
