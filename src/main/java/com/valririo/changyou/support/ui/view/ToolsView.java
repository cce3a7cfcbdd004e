/*
 * Builds the tools screen for a ToolsActivity and sends each tap to another activity through the
 * activity's startToNextActivity. The constructor inflates the tools layout and makes this object
 * the click listener for the back button and the five item rows, so getView can be called right
 * after construction. The back button is reskinned with a message drawable and opens the message
 * center instead of going back. refreshView switches every item between an enabled, dark-text look
 * and a disabled, gray look, and hides the message entry when the account state is 2. It looks up
 * the item labels through the activity, so the root view must already be in the activity's window.
 */
package com.valririo.changyou.support.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.messagecenter.MessageCenterActivity;
import com.valririo.changyou.support.activity.tools.GameLockedActivity;
import com.valririo.changyou.support.activity.tools.KickOffAccountActivity;
import com.valririo.changyou.support.activity.tools.ModifyPhoneActivity;
import com.valririo.changyou.support.activity.tools.NajaActivity;
import com.valririo.changyou.support.activity.tools.ToolsActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;

public class ToolsView implements View.OnClickListener{

	private ToolsActivity mToolsActivity;
	/**
	 * Rows that refreshView enables or disables; a disabled row gets no click, so onClick never
	 * opens its screen.
	 */
	private RelativeLayout rlGameLock,rlClick,rlModifySecurityEmail,rlModifySecurityPhone,rlChangePassword;
	/**
	 * Icons that refreshView restyles, the first four by swapping drawables and the last three
	 * through their selected state.
	 */
	private ImageView ivLockAccount,ivWarning,ivGameLock,ivClick,ivModifySecurityEmail,ivModifySecurityPhone,ivChangePassword;
	private View rootView;
	public ToolsView(ToolsActivity act){
		this.mToolsActivity = act;
		initView();
	}

	private void initView() {
		// With a null parent, the layout params on the layout's root element are not applied until
		// the view is added to a container.
		rootView = LayoutInflater.from(mToolsActivity).inflate(R.layout.tools, null);
		((TextView)rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.tools);
		rlGameLock = (RelativeLayout) rootView.findViewById(R.id.rlGameLock);
		rlClick = (RelativeLayout) rootView.findViewById(R.id.rlClick);
		
		ivLockAccount = (ImageView) rootView.findViewById(R.id.ivLockAccount);
		ivWarning = (ImageView) rootView.findViewById(R.id.ivWarning);
		ivGameLock = (ImageView) rootView.findViewById(R.id.ivGameLock);
		ivClick = (ImageView) rootView.findViewById(R.id.ivClick);
		
		ivModifySecurityEmail = (ImageView) rootView.findViewById(R.id.ivModifySecurityEmail);
		ivModifySecurityPhone = (ImageView) rootView.findViewById(R.id.ivModifySecurityPhone);
		ivChangePassword = (ImageView) rootView.findViewById(R.id.ivChangePassword);
		
		rlModifySecurityEmail = (RelativeLayout) rootView.findViewById(R.id.rlModifySecurityEmail);
		rlModifySecurityPhone = (RelativeLayout) rootView.findViewById(R.id.rlModifySecurityPhone);
		rlChangePassword = (RelativeLayout) rootView.findViewById(R.id.rlChangePassword);
		
		initButton();
	}
	
	public View getView() {
		return this.rootView;
	}
	
	private void initButton() {
		// The header's back button is reused as the message-center entry; its background is
		// replaced and its click is handled in onClick.
		Button btn = (Button) rootView.findViewById(R.id.btnBack);
		btn.setBackgroundResource(R.drawable.message);
		btn.setOnClickListener(this);
		
		// INVISIBLE rather than GONE keeps the unused button's space, so the header keeps its
		// layout.
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		
		rlGameLock.setOnClickListener(this);
		rlClick.setOnClickListener(this);
		rlModifySecurityEmail.setOnClickListener(this);
		rlModifySecurityPhone.setOnClickListener(this);
		rlChangePassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		
		// Only the back button and the five rows have this listener, so any other id falls through
		// and does nothing.
		switch(view.getId()) {
			case R.id.btnBack:
				Contants.analytics(mToolsActivity, "ClickMessages");
				// The unread count is cleared before the message center opens.
				mToolsActivity.clearMsgNum();
				mToolsActivity.startToNextActivity(new Intent(mToolsActivity, MessageCenterActivity.class));
				break;
			case R.id.rlClick:
				mToolsActivity.startToNextActivity(new Intent(mToolsActivity, KickOffAccountActivity.class));
				break;
			case R.id.rlGameLock:
				mToolsActivity.startToNextActivity(new Intent(mToolsActivity, GameLockedActivity.class));
				break;
			case R.id.rlChangePassword:
				Contants.analytics(mToolsActivity, "SelectChangePassword");
				Bundle pwdBundle = new Bundle();
				Intent pwdIntent = new Intent(mToolsActivity,NajaActivity.class);
				// The account is read at tap time, so the current default account is passed, not
				// the one present when the view was built.
				Account pwdAccount = DefaultAccountList.getInstance().getDefaultAccount();
				pwdBundle.putSerializable("Account", pwdAccount);
				// operation mode 2: change password
				pwdBundle.putInt("NajaActivity", 2);
				// This flag is sent only on the password path; the e-mail path starts the same
				// activity without it.
				pwdBundle.putBoolean("ModifyPwdActivity", true);
				pwdIntent.putExtras(pwdBundle);
				mToolsActivity.startToNextActivity(pwdIntent);
				break;
			case R.id.rlModifySecurityPhone:
				Contants.analytics(mToolsActivity, "SelectChangePhone");
				// The phone screen gets no extras, unlike the password and e-mail paths, which
				// pass the default account.
				mToolsActivity.startToNextActivity(new Intent(mToolsActivity,ModifyPhoneActivity.class));
				break;
			case R.id.rlModifySecurityEmail:
				Contants.analytics(mToolsActivity, "SelectChangeEmail");
				Bundle bundle = new Bundle();
				Intent intent = new Intent(mToolsActivity,NajaActivity.class);
				Account emailAccount = DefaultAccountList.getInstance().getDefaultAccount();
				bundle.putSerializable("Account", emailAccount);
				// operation mode 3: change security e-mail
				bundle.putInt("NajaActivity", 3); 
				intent.putExtras(bundle);
				mToolsActivity.startToNextActivity(intent);
				break;
		}
	}

	/**
	 * isShow picks the full or the grayed style for all rows, and accountState separately controls
	 * the message entry; for example, refreshView(true, 2) enables every row but hides the message
	 * button.
	 */
	public void refreshView(boolean isShow,int accountState) {
		int textBlack = mToolsActivity.getResources().getColor(R.color.main_title);
		int textGray = mToolsActivity.getResources().getColor(R.color.cannot_click_item);
		if(isShow){
			ivLockAccount.setImageResource(R.drawable.yello_lock_icon);
			ivWarning.setImageResource(R.drawable.warning_icon);
			ivGameLock.setImageResource(R.drawable.lock_game_icon);
			ivClick.setImageResource(R.drawable.click_icon);
			
			rlGameLock.setEnabled(true);
			rlClick.setEnabled(true);
			// These three icons change through their selected state instead of setImageResource,
			// so how they look depends on their drawables' state handling.
			ivModifySecurityEmail.setSelected(true);
			ivModifySecurityPhone.setSelected(true);
			ivChangePassword.setSelected(true);
			
			rlModifySecurityEmail.setEnabled(true);
			rlModifySecurityPhone.setEnabled(true);
			rlChangePassword.setEnabled(true);
			
			((TextView)mToolsActivity.findViewById(R.id.tvLockAccount)).setTextColor(textBlack);
			((TextView)mToolsActivity.findViewById(R.id.tvWarning)).setTextColor(textBlack);
			((TextView)mToolsActivity.findViewById(R.id.tvGameLock)).setTextColor(textBlack);
			((TextView)mToolsActivity.findViewById(R.id.tvClick)).setTextColor(textBlack);
			((TextView)mToolsActivity.findViewById(R.id.tvModifySecurityEmail)).setTextColor(textBlack);
			((TextView)mToolsActivity.findViewById(R.id.tvModifySecurityPhone)).setTextColor(textBlack);
			((TextView)mToolsActivity.findViewById(R.id.tvChangePassword)).setTextColor(textBlack);
			
		}else{
			ivLockAccount.setImageResource(R.drawable.gray_lock_icon);
			ivWarning.setImageResource(R.drawable.gray_warning_icon);
			ivGameLock.setImageResource(R.drawable.gray_lock_game_icon);
			ivClick.setImageResource(R.drawable.gray_click_icon);
			
			rlGameLock.setEnabled(false);
			rlClick.setEnabled(false);
			
			ivModifySecurityEmail.setSelected(false);
			ivModifySecurityPhone.setSelected(false);
			ivChangePassword.setSelected(false);
			
			rlModifySecurityEmail.setEnabled(false);
			rlModifySecurityPhone.setEnabled(false);
			rlChangePassword.setEnabled(false);
			
			((TextView)mToolsActivity.findViewById(R.id.tvLockAccount)).setTextColor(textGray);
			((TextView)mToolsActivity.findViewById(R.id.tvWarning)).setTextColor(textGray);
			((TextView)mToolsActivity.findViewById(R.id.tvGameLock)).setTextColor(textGray);
			((TextView)mToolsActivity.findViewById(R.id.tvClick)).setTextColor(textGray);
			((TextView)mToolsActivity.findViewById(R.id.tvModifySecurityEmail)).setTextColor(textGray);
			((TextView)mToolsActivity.findViewById(R.id.tvModifySecurityPhone)).setTextColor(textGray);
			((TextView)mToolsActivity.findViewById(R.id.tvChangePassword)).setTextColor(textGray);
		}
		
		// Only state 2 hides the message button and the unread badge; any other value shows the
		// button again but leaves the badge's visibility as it was.
		if(accountState == 2){
			rootView.findViewById(R.id.btnBack).setVisibility(View.INVISIBLE);
			// If the layout has no tvMsgNum, findViewById returns null and the exception is caught
			// and printed, so refreshView still completes.
			try{
				rootView.findViewById(R.id.tvMsgNum).setVisibility(View.GONE);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			rootView.findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
		}
	}

	public void setHttpReqResult(String msg) {
	}

}
