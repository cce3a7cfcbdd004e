/*
 * Hosts the message detail screen by leaving all layout to a MessageDetailCtr built in onCreate.
 * getServiceCtr returns that controller, which stays null until onCreate has run.
 */
package com.valririo.changyou.support.activity.messagecenter;

import android.os.Bundle;

import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.MessageDetailCtr;

public class MessageDetailActivity extends BaseActivity {
    
    private MessageDetailCtr mMessageDetailCtr;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mMessageDetailCtr = new MessageDetailCtr(this);
        setContentView(mMessageDetailCtr.getView());
        
    }
    
    public MessageDetailCtr getServiceCtr () {
        return mMessageDetailCtr;
    }
}
