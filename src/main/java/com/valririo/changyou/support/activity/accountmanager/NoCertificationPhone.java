/*
 * Tells the user that an account has no verified phone and offers to verify it. The account data
 * arrives as a LoginResponse.AccountInfo in the "noPhoneAccount" extra; it is copied into an
 * Account, and a masked user name is shown. Confirming forwards that Account, plus its user ID,
 * name and phone, to VerifyPhoneActivity or NajaActivity, chosen by the "jumpStatus" extra, and
 * then closes this page.
 */
package com.valririo.changyou.support.activity.accountmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.activity.tools.NajaActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.http.response.LoginResponse;

public class NoCertificationPhone extends BaseActivity {
	private ImageView ivUserAvatar;
	private TextView tvUserName;
	private Button btnConfirmPhone, btnCancelPhone;
	private String userName;
	private LoginResponse.AccountInfo info;
	private Account account;
	/**
	 * A value of 0, also the default when the extra is missing, sends confirm to
	 * VerifyPhoneActivity; any other value sends it to NajaActivity.
	 */
	private int jumpStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_certification_phone_layout);
		tvUserName = (TextView) this.findViewById(R.id.tvUserName);
		ivUserAvatar = (ImageView) this.findViewById(R.id.ivUserAvatar);
		btnConfirmPhone = (Button) this.findViewById(R.id.btnConfirmPhone);
		btnCancelPhone = (Button) this.findViewById(R.id.btnCancelPhone);
		
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.tvHeadTitle)).setText(R.string.account_manager);
		
		btnConfirmPhone.setOnClickListener(this);
		btnCancelPhone.setOnClickListener(this);
		jumpStatus = this.getIntent().getIntExtra("jumpStatus", 0);
		userName = this.getIntent().getStringExtra("username");
		// This extra is required: its fields fill account below and are sent on again when
		// confirming.
		info = (LoginResponse.AccountInfo) this.getIntent().getExtras().getSerializable("noPhoneAccount");
		account = new Account();
		account.setUserId(info.getUserID());
		account.setUserName(info.getUserName());
		account.setPhoneNum(info.getPhoneNumber());
		setAccount(account);
		int comIndex = userName.indexOf(".com");
		if (comIndex == -1 || userName.indexOf('@') == -1) {
			// Names shorter than four characters are shown as they are.
			userName = userName.length() < 4 ? userName
					: userName.substring(0, 3) + "****" + userName.substring(userName.length() - 4);
		} else {
			userName = userName.substring(0, 3) + "****" + userName.substring(userName.indexOf('@'));
		}
		tvUserName.setText(userName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancelPhone:
			finish();
			break;
		case R.id.btnBack:
			this.back();
			break;
		case R.id.btnConfirmPhone:
			Intent intent = new Intent(this, jumpStatus == 0 ? VerifyPhoneActivity.class : NajaActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("noPhoneAccount", account);
			intent.putExtra("userID", info.getUserID());
			intent.putExtra("username", info.getUserName());
			intent.putExtra("phoneNumber", info.getPhoneNumber());
			intent.putExtras(mBundle);
			startActivity(intent);
			// Closing here means that back from the next screen skips this page.
			finish();
			break;
		}
	}
}
