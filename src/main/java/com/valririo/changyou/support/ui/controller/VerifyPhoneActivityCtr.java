/*
 * Wraps a VerifyPhoneActivityView created from the given activity. Its only public operation
 * returns that view's root View.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.accountmanager.VerifyPhoneActivity;
import com.valririo.changyou.support.ui.view.VerifyPhoneActivityView;

/**
 * Controller class for VerifyPhoneActivity.Control the behavior of
 * VerifyPhoneActivityView.
 * 
 */
public class VerifyPhoneActivityCtr {
    private VerifyPhoneActivityView mVerifyPhoneActivityView;
    private VerifyPhoneActivity mVerifyPhoneActivity;

    public VerifyPhoneActivityCtr(VerifyPhoneActivity act) {
        // This must come before init, which passes this field to the view constructor.
        mVerifyPhoneActivity = act;
        init();
    }

    private void init() {
        mVerifyPhoneActivityView = new VerifyPhoneActivityView(mVerifyPhoneActivity);
    }

    /**
     * Every call goes to the same view instance, which is built once in the constructor.
     */
    public View getView() {
        return mVerifyPhoneActivityView.getView();
    }
}
