/*
 * Hosts the settings home screen built by SetUpCtr, refreshing it on each resume and asking for
 * confirmation before the back key leaves the app.
 */
package com.valririo.changyou.support.activity.setup;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.ui.controller.SetUpCtr;
import com.valririo.changyou.support.ui.view.MainActivityView;

public class SetUpActivity extends BaseActivity{

	private SetUpCtr mSetUpCtr;
	/**
	 * Keeps its last value when a later lookup throws, so refreshView then uses the previous
	 * result.
	 */
	private Account account=null;
	/**
	 * Set on each back press so onClick can dismiss the dialog whose buttons it listens to.
	 */
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSetUpCtr = new SetUpCtr(this);
		setContentView(mSetUpCtr.getView());
	}
	
    @Override
	protected void onResume() {
		super.onResume();
		showMsgNum();
		resetHome();
        addStack();
		initUserInfo();
		MainActivityView.setBackground(Color.WHITE);    
	}
    

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog = Contants.initDialog(this, getString(R.string.click_to_exit), Contants.TWO_BUTTONS);
			dialog.findViewById(R.id.btnLeft).setOnClickListener(this);
			dialog.findViewById(R.id.btnRight).setOnClickListener(this);
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left button confirms exit; the right one only closes the dialog.
		case R.id.btnLeft:
			dialog.dismiss();
			exitApp();
			break;
		case R.id.btnRight:
			dialog.dismiss();
			break;
		}
	}

	private void initUserInfo() {
		try {
			account = DefaultAccountList.getInstance().getDefaultAccount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (account != null) {
			mSetUpCtr.refreshView(true);
		} else {
			mSetUpCtr.refreshView(false);
		}
	}
	
	public SetUpCtr getServiceCtr(){
		return mSetUpCtr;
	}

}
