/*
 * Hosts a GameLockedCtr controller, which is created in onCreate, supplies the whole content view
 * and is told to refresh its view on every resume.
 */
package com.valririo.changyou.support.activity.tools;

import android.os.Bundle;

import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.GameLockedCtr;

public class GameLockedActivity extends BaseActivity {
    private GameLockedCtr mGameLockedCtr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGameLockedCtr = new GameLockedCtr(this);

        setContentView(mGameLockedCtr.getView());
    }
    protected void onResume() {
        super.onResume();
        mGameLockedCtr.refreshView();
    }

    /**
     * Gives callers the controller; it stays null until onCreate has run.
     */
    public GameLockedCtr getServiceCtr() {
        return mGameLockedCtr;
    }

}
