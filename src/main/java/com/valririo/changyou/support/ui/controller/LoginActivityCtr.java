/*
 * Handles the step after a successful login. The caller stores the server's AccountInfo with
 * setAccountInfo; addAccountSuccess then saves it into DefaultAccountList, opens
 * VerifyPhoneActivity or NoCertificationPhone depending on the phone fields, and finishes the
 * login activity. The view and a ToastUtil are both created in the constructor, so showToast works
 * at once. setAccountInfo must be called before addAccountSuccess, because the latter reads
 * accountInfo directly.
 */
package com.valririo.changyou.support.ui.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valririo.changyou.support.activity.accountmanager.LoginActivity;
import com.valririo.changyou.support.activity.accountmanager.NoCertificationPhone;
import com.valririo.changyou.support.activity.accountmanager.VerifyPhoneActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.response.LoginResponse;
import com.valririo.changyou.support.ui.view.LoginActivityView;
import com.valririo.changyou.support.util.ToastUtil;

/**
 * 登录
 * 
 *
 */
public class LoginActivityCtr {
	private LoginActivityView mLoginActivityView;
	private LoginActivity mLoginActivity;
	private ToastUtil toastUtil;
	/**
	 * Null until setAccountInfo is called, and it must be set before addAccountSuccess or
	 * saveAccount runs.
	 */
	private LoginResponse.AccountInfo accountInfo;

	
	public LoginActivityCtr(LoginActivity act){
		mLoginActivity = act;
		init();
	}
	
	private void init() {
		mLoginActivityView = new LoginActivityView(mLoginActivity);
		toastUtil = new ToastUtil(mLoginActivity);

	}

	public View getView() {
		return mLoginActivityView.getView();
	}
	
	//添加账号成功之后
	public void addAccountSuccess(){
		// Saving comes before navigation, so the account is already in DefaultAccountList when the
		// next screen starts.
		saveAccount(accountInfo);
		Bundle mBundle = new Bundle();
		// The whole AccountInfo travels under the key noPhoneAccount in both branches.
		// putSerializable requires it to be Serializable.
		mBundle.putSerializable("noPhoneAccount",accountInfo);
		// 已绑定手机号但未验证时先验证，还没有绑定手机号时先绑定手机号
		if (accountInfo.getPhoneNumber() != null
				&& !accountInfo.getPhoneNumber().equals("")) {
			// Three outcomes: phone set and verified starts no screen at all; phone set but
			// unverified opens VerifyPhoneActivity with jumpStatus 0; phone null or "" opens
			// NoCertificationPhone with jumpStatus 1.
			if (!accountInfo.getVerified()) {

				Intent intent = new Intent(mLoginActivity,
						VerifyPhoneActivity.class);
				intent.putExtra("userID", accountInfo.getUserID());
				intent.putExtra("username", accountInfo.getUserName());
				intent.putExtra("phoneNumber", accountInfo.getPhoneNumber());
				// 0 marks this verification path; the binding branch below sends 1 instead.
				intent.putExtra("jumpStatus", 0);
				intent.putExtras(mBundle);
				mLoginActivity.startActivity(intent);

			}
		} else {		

			mLoginActivity
					.startActivity(new Intent(mLoginActivity,
							NoCertificationPhone.class)
							.putExtra("jumpStatus", 1)
							.putExtra("username", accountInfo.getUserName())
							.putExtras(mBundle));
			
		}
		// Runs on every path, including the verified case where no new screen was started.
		mLoginActivity.finish();
	}

	public void showToast(String message) {
		// Uses the ToastUtil made in init, so the message is shown against the login activity.
		toastUtil.toastMessage(message);
	}
     
	public void setAccountInfo(LoginResponse.AccountInfo accountInfo) { 
		this.accountInfo = accountInfo;
	}
	
	public LoginResponse.AccountInfo getAccountInfo(){
		return accountInfo;
	}

	//存储用户
	public void saveAccount(LoginResponse.AccountInfo accountInfo) {
		// Copies the response fields into a new Account and marks it default only when its user ID
		// equals the current default account's. It then adds the account to the list and refreshes
		// it.
		Account account = new Account();

		Account defAcc = DefaultAccountList.getInstance().getDefaultAccount();
		// With no default account this fallback stays "-1", so the comparison below is false
		// unless the response's user ID is exactly "-1".
		String defUserId = "-1";
		if(defAcc != null){
			defUserId = defAcc.getUserId();
		}
		// equals is called on defUserId, so a null user ID in the response just gives false and
		// marks the account non-default.
		if(defUserId.equals(accountInfo.getUserID())){
			account.setIsDefault(true);
		}else{
			account.setIsDefault(false);
		}
		
		account.setUserName(accountInfo.getUserName());
		account.setIsVerified(accountInfo.getVerified());
		account.setUserId(accountInfo.getUserID());
		account.setUserToken(accountInfo.getUserToken());
		account.setEmail(accountInfo.getEmail());
		account.setPhoneNum(accountInfo.getPhoneNumber());
		account.setHeadPicUrl(accountInfo.getHeadPicUrl());
		// The account is added first and the list refreshed afterwards, the same order
		// MainActivityCtr uses after its updates.
		DefaultAccountList.getInstance().addAccount(account);
		DefaultAccountList.getInstance().refreshAccounts();
	}
	
	
	
}
