/*
 * Builds the settings screen. It inflates the layout, shows a new-version badge according to
 * Contants.hasNewVersion, and wires rows for message settings, the app-lock password, hot games,
 * feedback and about to activities started through the host's startToNextActivity(). The header
 * back button is given a message icon and becomes the entry to the message center, which also
 * clears the host's message count and logs an analytics event. refreshView() switches the
 * message-settings and password rows, their icons and label colours, and the message button
 * between usable and disabled states.
 */
package com.valririo.changyou.support.ui.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.messagecenter.MessageCenterActivity;
import com.valririo.changyou.support.activity.setup.AboutActivity;
import com.valririo.changyou.support.activity.setup.AppLockSettingActivity;
import com.valririo.changyou.support.activity.setup.FeedbackActivity;
import com.valririo.changyou.support.activity.setup.MessageSettingsActivity;
import com.valririo.changyou.support.activity.setup.RefinedGamesActivity;
import com.valririo.changyou.support.activity.setup.SetUpActivity;

/**
 * 设置
 * 
 */
public class SetUpView implements View.OnClickListener {
	private SetUpActivity mSetUpActivity;
	private View rootView;
	private LinearLayout llAbout;
	private LinearLayout llFeedBack;
	private LinearLayout llMsgSetUp;
	private LinearLayout llSetStartPassword;
	/**
	 * Icons and labels are kept as fields because refreshView() swaps their images and colours.
	 */
	private ImageView ivMsgSetUp;
	private ImageView ivSetStartPassword;
	private TextView tvMsgSetUp;
	private TextView tvSetStartPassword;

	public SetUpView(SetUpActivity act) {
		mSetUpActivity = act;
		initView();
	}

	private void initView() {
		rootView = LayoutInflater.from(mSetUpActivity).inflate(
				R.layout.set_up, null);
		((TextView) rootView.findViewById(R.id.tvHeadTitle))
				.setText(R.string.setting);
		ivMsgSetUp = (ImageView) rootView.findViewById(R.id.ivMsgSetUp);
		ivSetStartPassword = (ImageView) rootView
				.findViewById(R.id.ivSetStartPassword);
		tvMsgSetUp = (TextView) rootView.findViewById(R.id.tvMsgSetUp);
		tvSetStartPassword = (TextView) rootView
				.findViewById(R.id.tvSetStartPassword);
		// The badge is read once here; a later change to Contants.hasNewVersion shows only when
		// the view is built again.
		initNewVersionTip();
		initButton();
	}
	
	/**
	 * 是否有新版本提示
	 */
	private void initNewVersionTip() {
		ImageView ivNewVersion = (ImageView)rootView.findViewById(R.id.ivNewVersion);
		if(Contants.hasNewVersion) {
			ivNewVersion.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space in the layout, so the row does
			// not shift.
			ivNewVersion.setVisibility(View.INVISIBLE);
		}
	}

	public View getView() {
		return rootView;
	}

	private void initButton() {
		Button btnBack = (Button) rootView.findViewById(R.id.btnBack);
		// The back slot is reused: it gets the message drawable, and onClick sends it to the
		// message center.
		btnBack.setBackgroundResource(R.drawable.message);
		btnBack.setOnClickListener(this);
		View btnOperation = rootView.findViewById(R.id.btnOperation);
		btnOperation.setVisibility(View.INVISIBLE);
		llSetStartPassword = (LinearLayout) rootView
				.findViewById(R.id.llSetStartPassword);
		llMsgSetUp = (LinearLayout) rootView.findViewById(R.id.llMsgSetUp);
		llFeedBack = (LinearLayout) rootView.findViewById(R.id.llFeedBack);
		llAbout = (LinearLayout) rootView.findViewById(R.id.llAbout);
		llSetStartPassword.setOnClickListener(this);
		llMsgSetUp.setOnClickListener(this);
		llFeedBack.setOnClickListener(this);
		llAbout.setOnClickListener(this);
		rootView.findViewById(R.id.llHotGames).setOnClickListener(this);
	}

	/**
	 * With canUse false, the two rows are disabled so their clicks are not delivered, their icons
	 * and labels are greyed, the message button is hidden and the message count is removed; true
	 * restores the rows, icons, colours and the button.
	 */
	public void refreshView(boolean canUse) {
		if (!canUse) {
			llMsgSetUp.setEnabled(false);
			llSetStartPassword.setEnabled(false);
			ivMsgSetUp
					.setImageResource(R.drawable.message_settings_cannot_use_icon);
			ivSetStartPassword
					.setImageResource(R.drawable.lock_cannot_use_icon);
			tvMsgSetUp.setTextColor(mSetUpActivity.getResources().getColor(
					R.color.cannot_click_item));
			tvSetStartPassword.setTextColor(mSetUpActivity.getResources()
					.getColor(R.color.cannot_click_item));
			rootView.findViewById(R.id.btnBack).setVisibility(View.INVISIBLE);
			// GONE removes the count from the layout, and the true branch does not make it visible
			// again.
			rootView.findViewById(R.id.tvMsgNum).setVisibility(View.GONE);
		} else {
			llMsgSetUp.setEnabled(true);
			llSetStartPassword.setEnabled(true);
			ivMsgSetUp.setImageResource(R.drawable.message_settings_icon);
			ivSetStartPassword.setImageResource(R.drawable.lock_icon);
			tvMsgSetUp.setTextColor(mSetUpActivity.getResources().getColor(
					R.color.main_title));
			tvSetStartPassword.setTextColor(mSetUpActivity.getResources()
					.getColor(R.color.main_title));
			rootView.findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// 进入消息界面
			Contants.analytics(mSetUpActivity, "ClickMessages");
			// The host's message count is cleared before the message center opens.
			mSetUpActivity.clearMsgNum();
			mSetUpActivity.startToNextActivity(new Intent(mSetUpActivity,
					MessageCenterActivity.class));
			break;
		case R.id.llMsgSetUp:
			mSetUpActivity.startToNextActivity(new Intent(mSetUpActivity,
					MessageSettingsActivity.class));
			break;
		case R.id.llSetStartPassword:
			mSetUpActivity.startToNextActivity(new Intent(mSetUpActivity,
					AppLockSettingActivity.class));
			break;
		// The hot-games row opens RefinedGamesActivity.
		case R.id.llHotGames:
			mSetUpActivity.startToNextActivity(new Intent(mSetUpActivity,
					RefinedGamesActivity.class));
			break;
		case R.id.llFeedBack:
			mSetUpActivity.startToNextActivity(new Intent(mSetUpActivity,
					FeedbackActivity.class));
			break;
		case R.id.llAbout:
			mSetUpActivity.startToNextActivity(new Intent(mSetUpActivity,
					AboutActivity.class));
			break;
		default:
			break;
		}

	}

	public void setHttpReqResult(String msg) {

	}

}
