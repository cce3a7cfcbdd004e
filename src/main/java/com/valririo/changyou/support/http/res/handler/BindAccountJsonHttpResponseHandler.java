/*
 * Handles bind-account replies for LoginActivity by showing toasts. A successful status toasts the
 * raw JSON, a plain-string body is toasted with a "String > " prefix, and a transport failure
 * shows the internet_is_wrong string resource. Server error codes reach only the base class's
 * empty onGetFailure, so they show nothing here.
 */
package com.valririo.changyou.support.http.res.handler;

import com.google.gson.Gson;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.accountmanager.LoginActivity;
import com.valririo.changyou.support.http.response.StatusResponse;
import com.valririo.changyou.support.ui.controller.BindAccountActivityCtr;
import com.valririo.changyou.support.util.ToastUtil;

import org.json.JSONObject;

/**
 * Description: 绑定账号Json数据处理类
 */
public class BindAccountJsonHttpResponseHandler extends BaseJsonHttpResponseHandler {
    private ToastUtil toastUtil;
    private LoginActivity mLoginActivity;
    private BindAccountActivityCtr mBindAccountActivityCtr;

    public BindAccountJsonHttpResponseHandler(LoginActivity loginActivity) {
        super(loginActivity);
        this.mLoginActivity = loginActivity;
        init();
    }

    /**
     * The ToastUtil is built on the LoginActivity given to the constructor, so every toast from
     * this handler appears on that activity.
     */
    private void init() {
        toastUtil = new ToastUtil(mLoginActivity);
    }
    
    @Override
    public void onGetSuccessJson(JSONObject response) {
        super.onGetSuccessJson(response);
        
        Gson gson = new Gson();
        StatusResponse statusResponse = gson.fromJson(response.toString(), StatusResponse.class);
        
        toastUtil.toastMessage(response.toString());
    }
    
    /**
     * This overrides the String success callback, so it does not go through the envelope handling
     * in the base onSuccess(JSONObject).
     */
    @Override
    public void onSuccess(String content) {
        toastUtil.toastMessage("String > " + content);
    }

    @Override
    public void onFailure(Throwable error) {
        toastUtil.toastMessage(R.string.internet_is_wrong);
    }
}
