/*
 * Hosts the message center screen: onCreate builds a MessageCenterCtr bound to this activity and
 * shows the view it returns, and getServiceCtr hands that same controller to other callers.
 */
package com.valririo.changyou.support.activity.messagecenter;

import android.os.Bundle;

import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.MessageCenterCtr;

public class MessageCenterActivity extends BaseActivity {
    
	private MessageCenterCtr mMessageCenterCtr;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mMessageCenterCtr = new MessageCenterCtr(this);
        setContentView(mMessageCenterCtr.getView());
        
    }
    
    public MessageCenterCtr getServiceCtr () {
        return mMessageCenterCtr;
    }
}
