/*
 * Wraps a KickOffAccountCtr controller, which is built in onCreate from this activity and supplies
 * the content view, then has refreshView called each time the screen resumes.
 */
package com.valririo.changyou.support.activity.tools;

import android.os.Bundle;

import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.KickOffAccountCtr;

public class KickOffAccountActivity extends BaseActivity {
    private KickOffAccountCtr mKickOffAccountCtr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mKickOffAccountCtr = new KickOffAccountCtr(this);

        setContentView(mKickOffAccountCtr.getView());
    }
    protected void onResume() {
        super.onResume();
        mKickOffAccountCtr.refreshView();
    }

    /**
     * Returns the same controller instance set in onCreate, or null before onCreate runs.
     */
    public KickOffAccountCtr getServiceCtr() {
        return mKickOffAccountCtr;
    }

}
