/*
 * Base for JSON reply handlers: it unwraps the server's status envelope and sends each reply to
 * onGetSuccessJson or onGetFailure, which subclasses override. It also shows a progress dialog
 * from onStart until onFinish. The payload may come as a JSON string under "return" or at the top
 * level. Either way, the same object is parsed into StatusResponse and then handed to the
 * subclass.
 */
package com.valririo.changyou.support.http.res.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.http.response.StatusResponse;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.ui.CYProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonHttpResponseHandler extends JsonHttpResponseHandler {
    private CYProgressDialog mProgressDialog;
    private Context mContext;
    /**
     * When false, onStart never shows the dialog, but onFinish still dismisses one if it is
     * showing.
     */
    private boolean isShowDialog;

    public BaseJsonHttpResponseHandler(Context context) {
        this(context, true);
    }
    
    public BaseJsonHttpResponseHandler(Context context, boolean isShowDialog) {
        this.mContext = context;
        this.isShowDialog = isShowDialog;
        initProgressDialog();
    }

    /**
     * The dialog is created once, at construction, so it is tied to the Context passed to the
     * constructor.
     */
    private void initProgressDialog() {
        if(mProgressDialog == null) {
            mProgressDialog = new CYProgressDialog(mContext, R.style.MyDialog);
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            Gson gson = new Gson();
            Contants.getLogUtilInstance().d(response.toString());
            JSONObject json;
            StatusResponse sr;
            String strResult = response.optString("return");
            // A body like {"return":"{...}"} takes the else branch, and subclasses receive the
            // inner object. A missing or blank "return" means the whole reply is both the status
            // and the payload.
            if(StringUtil.isEmptyAndBlank(strResult)) {
                json = response;
                sr = gson.fromJson(response.toString(), StatusResponse.class);
            } else {
                json = new JSONObject(strResult);
                sr = gson.fromJson(strResult, StatusResponse.class);
            }
            Contants.getLogUtilInstance().e("sr = " + sr.isSuccess());
            if(sr.isSuccess()) {
                onGetSuccessJson(json);
            } else {
                onGetFailure(sr.getErrorCode());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onGetSuccessJson(JSONObject response) {}

    public void onGetFailure(int errorCode) {}

    @Override
    public void onStart() {
        super.onStart();
        // Exceptions from show and dismiss are swallowed so a dialog problem cannot interrupt the
        // request callbacks.
        if(mProgressDialog != null && !mProgressDialog.isShowing() && isShowDialog) {
            try {
                mProgressDialog.show();
            } catch(Exception e) {}
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch(Exception e) {}
        }
    }
}
