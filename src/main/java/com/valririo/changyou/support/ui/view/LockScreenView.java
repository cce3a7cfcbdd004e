/*
 * Builds the startup-password screen. It inflates lock_screen, shows the default account's masked
 * name, and places a widget LockScreenView inside the lockView container; the widget writes its
 * prompts to tvUpTips. Contants.FROM decides the header and forget-password setup only while the
 * view is built, so it must be set before construction. setViewGone can hide the forget-password
 * button afterwards.
 */
package com.valririo.changyou.support.ui.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.setup.ForgetStartPasswordActivity;
import com.valririo.changyou.support.activity.setup.LockScreenActivity;

public class LockScreenView implements View.OnClickListener {

	private View rootView;
	private LockScreenActivity mLockScreenActivity;
	private LinearLayout llLockView;
	/**
	 * Fully qualified because this class has the same simple name as the widget.
	 */
	private com.valririo.changyou.support.util.ui.widget.LockScreenView lockView;
	private TextView tvUpTips;
	private Button btnForgetPassword;
	
	public LockScreenView(LockScreenActivity act) {
		this.mLockScreenActivity = act;
		initView();
	}

	private void initView() {
		rootView = LayoutInflater.from(mLockScreenActivity).inflate(R.layout.lock_screen, null);
		((TextView)rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.setting_the_startup_password);
		// A missing default account only leaves tvUserInfo unset; the rest of the screen still
		// builds.
		try {
			((TextView)rootView.findViewById(R.id.tvUserInfo)).setText(Contants.getDefaultAccounts().getDefaultAccount().getHideUserName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvUpTips = (TextView) rootView.findViewById(R.id.lock_user_info);
		llLockView = (LinearLayout) rootView.findViewById(R.id.lockView);
		btnForgetPassword = (Button) rootView.findViewById(R.id.btnForgetPassword);		
		// FROM 0 hides the title bar and shows forget-password, 1 shows the back button without
		// forget-password, and any other value shows both.
		if (Contants.FROM == 0) {
			btnForgetPassword.setVisibility(View.VISIBLE);
			btnForgetPassword.setOnClickListener(this);
			rootView.findViewById(R.id.layoutTitle).setVisibility(View.GONE);
		} else if (Contants.FROM == 1) {
			btnForgetPassword.setVisibility(View.GONE);
			initButton();
		} else {
			btnForgetPassword.setVisibility(View.VISIBLE);
			btnForgetPassword.setOnClickListener(this);
			initButton();
		}		
		
		// The widget receives tvUpTips so it can update the tip text itself.
		lockView = new com.valririo.changyou.support.util.ui.widget.LockScreenView(mLockScreenActivity, tvUpTips);
		llLockView.addView(lockView);
	}
	
	public void setViewGone() {
		btnForgetPassword.setVisibility(View.GONE);
	}
	
	public View getView() {
		return rootView;
	}
	
	public void setHttpReqResult(String msg) {
		
	}
	
	private void initButton() {
		rootView.findViewById(R.id.btnBack).setOnClickListener(this);
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnForgetPassword:
			Intent intent = new Intent(mLockScreenActivity, ForgetStartPasswordActivity.class);
			// FORWARD_RESULT passes any result this activity owes its caller on to the new screen,
			// and NO_HISTORY drops that screen from the back stack once it is left.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			mLockScreenActivity.startToNextActivity(intent);
			// Finishing right after starting the next screen means the user does not return here
			// from it.
			mLockScreenActivity.back();
			break;
		case R.id.btnBack:
			mLockScreenActivity.back();
			break;
		default:
			break;
		}
	}
	
}
