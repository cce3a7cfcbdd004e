/*
 * Builds the startup-password settings screen. A SlipButton switch mirrors and writes the boolean
 * has_startup_password in the set_startup_password preferences, and a row opens LockScreenActivity
 * for the gesture pattern. On construction it reads the default account. If there is none, or it
 * has no user token, the flag is forced off and the switch disabled. setLockAppBtn lets the
 * activity set the switch, the stored flag and the enabled state in one call. sendRequest posts a
 * request and shows server or network errors as toasts through the activity.
 */
package com.valririo.changyou.support.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.setup.AppLockSettingActivity;
import com.valririo.changyou.support.activity.setup.LockScreenActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.ToastUtil;
import com.valririo.changyou.support.util.ui.widget.SlipButton;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class AppLockSettingView implements View.OnClickListener{
	
	private AppLockSettingActivity mAppLockSettingActivity;
	
	private View rootView;
	private SlipButton sbGesturesPassword ;
	private  SharedPreferences spPassword;
	private ToastUtil toastUtil;
	private boolean hasPassword =false;
	private Account account =null;
	
	public AppLockSettingView(AppLockSettingActivity act){
		mAppLockSettingActivity = act;
		initView();
	}
	
	private void initView(){
		// If getDefaultAccount throws, account stays null, and the check below then treats it as
		// no logged-in account.
		try{
			account=DefaultAccountList.getInstance().getDefaultAccount();
		}catch (Exception e) {
			e.printStackTrace();
		}
		spPassword =mAppLockSettingActivity.getSharedPreferences("set_startup_password", Context.MODE_PRIVATE);
		// Read before initButton, because initButton sets the switch from hasPassword.
		hasPassword =spPassword.getBoolean("has_startup_password", false);
		toastUtil =new ToastUtil(mAppLockSettingActivity);
		rootView =LayoutInflater.from(mAppLockSettingActivity).inflate(R.layout.app_lock_setting, null);
		((TextView)rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.startup_password);
		initButton();
		
		//没有已登录的帐号时关闭并禁用手势密码开关
		if(account==null||account.getUserToken()==null){
			// Stored as false too, so a flag left on from before cannot stay on while no account
			// is logged in.
			spPassword.edit().putBoolean("has_startup_password", false).commit();
			hasPassword =false;
			sbGesturesPassword.setCheck(false);
			sbGesturesPassword.setEnabled(false);
		}
	}
	
	public View getView(){
		return rootView;
	}
	
	private void initButton(){
		rootView.findViewById(R.id.btnBack).setOnClickListener(this);
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.rlModifyGesturesPassword).setOnClickListener(this);
		
		sbGesturesPassword = ((SlipButton)rootView.findViewById(R.id.sbGesturesPassword));
		sbGesturesPassword.setCheck(hasPassword);
		sbGesturesPassword.SetOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				
				// Only turning the switch on is logged to analytics.
				if(CheckState) Contants.analytics(mAppLockSettingActivity, "SetGestureLock");
				
				hasPassword =CheckState;
				// Each change is written at once with commit, so the stored flag always matches
				// the switch.
				spPassword.edit().putBoolean("has_startup_password", CheckState).commit();
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent =null;
		switch (v.getId()) {
		case R.id.rlModifyGesturesPassword:
			// Contants.FROM is shared static state and is set before the lock screen starts.
			Contants.FROM =1;
			intent =new Intent(mAppLockSettingActivity,LockScreenActivity.class);
			// The result comes back to this activity under REQUEST_CODE_CREATE_PWD.
			mAppLockSettingActivity.startActivityForResult(intent, Contants.REQUEST_CODE_CREATE_PWD);
			break;
		case R.id.btnBack:
			mAppLockSettingActivity.back();
			break;
		default:
			break;
		}
	}
	
	public void setHttpReqResult(final String result){
		
	}
	
	public void sendRequest(){

		// LinkedHashMap keeps the parameters in insertion order.
		LinkedHashMap<String,Object> paramsMap =new LinkedHashMap<String, Object>();
		paramsMap.put("userID", "1");
		
		HttpReqClient.post("ff8080814467d79b014486e0b3d200f5", paramsMap,false, new BaseJsonHttpResponseHandler(mAppLockSettingActivity){
			
			@Override
			public void onSuccess(JSONObject response) {
				if(response!=null){
					try {
						// The return field is itself a JSON string and is parsed a second time.
						// When success is false, the errorCode is mapped to a message. Any parsing
						// exception is caught and nothing is shown.
						JSONObject returnJson = new JSONObject(response.getString("return"));
						if(!returnJson.getBoolean("success")){
							mAppLockSettingActivity.toastMessage(ErrorCodeUtil.getInstance().getErrorMsg(returnJson.getString("errorCode")));
						}
					} catch (Exception e) {
					}
				}
			}
			
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				// Any transport failure shows one generic network message, whatever the cause.
				mAppLockSettingActivity.toastMessage(R.string.internet_is_wrong);
			}
		});
		
	}
	
	public void setLockAppBtn(boolean checked){
		
		// One flag drives both states, so false unchecks and disables the switch together. The
		// state is stored as well, so a switch shown on means the next start asks for the pattern.
		hasPassword = checked;
		spPassword.edit().putBoolean("has_startup_password", checked).commit();
		sbGesturesPassword.setCheck(checked);
		sbGesturesPassword.setEnabled(checked);
	}
}
