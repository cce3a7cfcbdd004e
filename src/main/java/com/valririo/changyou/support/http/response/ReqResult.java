/*
 * Carries a request outcome to IHttpReqResult callbacks: a what code, a payload object and error
 * details. The fields are public, but setErrorCode also looks up the matching message through
 * ErrorCodeUtil, so setting the code through it keeps error in step.
 */
package com.valririo.changyou.support.http.response;

import com.valririo.changyou.support.util.ErrorCodeUtil;

public class ReqResult {
    public Object obj;

    public int what;

    /**
     * Starts at -1. No constructor changes it, and error stays null until a setter runs.
     */
    public int errorCode = -1;

    public String error;

    public ReqResult(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }

    public ReqResult(Object obj) {
        this.what = 0;
        this.obj = obj;
    }

    public ReqResult(int what) {
        this.what = what;
        this.obj = null;
    }

    public ReqResult() {
        this.what = 0;
        this.obj = null;
    }

    public int getErrorCode() {
        return errorCode;

    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        setError(ErrorCodeUtil.getInstance().getErrorMsg(errorCode));
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

}
