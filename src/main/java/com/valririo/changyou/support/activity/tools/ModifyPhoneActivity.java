/*
 * Drives a three-stage change of the account's bound phone. First the user proves control of the
 * old phone with an SMS code. Then they enter a new number and get a code sent to it, and finally
 * submit the new number with that code. No field holds the current stage: nextStep and getSMSCode
 * read it from evInputPhoneNum's hint and, in the new-number stage, from whether evSmsCode is
 * visible. Server replies move the page along, and one shared 60-step CYCountDownTimer locks the
 * SMS button through the ICountdown callbacks.
 */
package com.valririo.changyou.support.activity.tools;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.http.response.StatusResponse;
import com.valririo.changyou.support.intrface.ICountdown;
import com.valririo.changyou.support.util.CYCountDownTimer;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.security.Encrypt3Des;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ModifyPhoneActivity extends BaseActivity implements ICountdown {
	private Button btnGetSMSCode;
	/**
	 * One timer serves both stages, so initInputNewPhoneNum and initAuthNewPhone cancel it and
	 * call onFinish before a code for the new number can be requested.
	 */
	private CYCountDownTimer mCYCountDownTimer;
	private TextView tvAccount;
	private TextView tvOldMailInfoTip;
	private EditText evInputPhoneNum;
	private EditText evSmsCode;
	private LinearLayout llInputSmsCode;
	private LinearLayout layoutModifySucess;
	private LinearLayout layoutUserInfo;
	private LinearLayout llVerifyPhonePage;
	private Button btnNext;
	/**
	 * Loaded in init before initView; supplies the userID sent with every request and the masked
	 * user name and phone shown on screen.
	 */
	private Account account;
	private String strOldPhoneNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_security_phone);
		init();
	}
	@Override
	public void onClick(View v) {
		// Runs for every click, including back, before the click is dispatched.
		Contants.HideKeyboard(this);//键盘事件处理
		switch (v.getId()) {
		case R.id.btnGetSmsCode:
			getSMSCode();
			break;
		case R.id.btnBack:
			back();
			break;
		case R.id.btnNext:
			nextStep();
			break;
		}
	}
	private void nextStep(){
		// After initAuthOldPhone the hint is input_phone_num, so submit goes to submitSmsCode.
		// After initInputNewPhoneNum the hint is input_new_phone_num, and the choice then depends
		// on evSmsCode's visibility.
		boolean isOldPhoneMode = evInputPhoneNum.getHint().toString().equals(getResources().getString(R.string.input_phone_num));   //判断是旧手机模式还是新手机模式
		if(isOldPhoneMode){													//旧手机模式下，点击提交，验证验证码
			submitSmsCode();
		}else{																//新手机模式下，点击提交，验证新手机号
			// Hidden code field means the user has just typed the new number: validate it and
			// switch to the code step. Visible means the code step is active, so the change itself
			// is sent.
			if(evSmsCode.getVisibility() != View.VISIBLE){
				String phoneNum = StringUtil.filterString(evInputPhoneNum.getText().toString());
				if(!StringUtil.isPhoneNumber(phoneNum)){
					toastMessage(R.string.input_correct_phone_number);
				}else{
					initAuthNewPhone();
				}
			}else{														//新手机模式下，点击验证，修改手机
				modifySecurityPhone();
			}
		}
	}
	/**
	 * The number field is hidden because the old-phone request carries only userID and type 1, not
	 * a number. Its hint is still set, because that hint is the stage marker read by nextStep and
	 * getSMSCode.
	 */
	private void initAuthOldPhone(){									//初始化旧手机验证模式
		llInputSmsCode.setVisibility(View.VISIBLE);
		tvOldMailInfoTip.setVisibility(View.VISIBLE);
		evSmsCode.setVisibility(View.VISIBLE);
		layoutModifySucess.setVisibility(View.GONE);
		
		evInputPhoneNum.setVisibility(View.GONE);
		evInputPhoneNum.setHint(R.string.input_phone_num);
		initOldPhoneNumTip();
		evSmsCode.setHint(R.string.input_phone_sms_code);
	}
	/**
	 * Reached only when the server accepts the old phone's code. Both fields are cleared and the
	 * timer is reset, so a code for the new number can be requested at once rather than after the
	 * old countdown.
	 */
	private void initInputNewPhoneNum(){
		llInputSmsCode.setVisibility(View.GONE);
		tvOldMailInfoTip.setVisibility(View.VISIBLE);
		evSmsCode.setVisibility(View.GONE);
		layoutModifySucess.setVisibility(View.GONE);
		evInputPhoneNum.setVisibility(View.VISIBLE);
		evInputPhoneNum.setHint(R.string.input_new_phone_num);
		evSmsCode.setHint(R.string.input_new_phone_sms_code);
		evInputPhoneNum.setText(null);
		evSmsCode.setText(null);
		mCYCountDownTimer.cancel();
		mCYCountDownTimer.onFinish();
	}
	
	/**
	 * The number field is hidden but its text is kept on purpose: getSMSCode and
	 * modifySecurityPhone still read the new number from it, and the tip below masks it.
	 */
	private void initAuthNewPhone(){
		llInputSmsCode.setVisibility(View.VISIBLE);
		tvOldMailInfoTip.setVisibility(View.VISIBLE);
		evSmsCode.setVisibility(View.VISIBLE);
		layoutModifySucess.setVisibility(View.GONE);
		evInputPhoneNum.setVisibility(View.GONE);
		evSmsCode.setText(null);
		mCYCountDownTimer.cancel();
		mCYCountDownTimer.onFinish();
		// Set directly after onFinish so the label reads as a first request rather than a repeat.
		btnGetSMSCode.setText(R.string.get_sms_code);
		((Button)findViewById(R.id.btnNext)).setText(R.string.submit);
		
		Spanned sp = null;
		String hidePhone = StringUtil.getHidePhoneNum(evInputPhoneNum.getText().toString());
		sp = Html.fromHtml("<font color=\"#8A95A5\">申请  </font><font color=\"#50C540\">" + hidePhone + "</font><font color=\"#8A95A5\"> 为新认证手机</font>");
		tvOldMailInfoTip.setText(sp);
	}
	
	/**
	 * An errorCode of 0 is what the success handler passes. Any other value is looked up in
	 * ErrorCodeUtil and shown as the reason under the masked number. The form and user-info panels
	 * are hidden so only the result remains.
	 */
	private void initModifyPhoneResult(int errorCode){
		layoutModifySucess.setVisibility(View.VISIBLE);
		layoutUserInfo.setVisibility(View.GONE);
		llVerifyPhonePage.setVisibility(View.GONE);
		llInputSmsCode.setVisibility(View.GONE);
		ImageView ivVerifyResult = (ImageView)findViewById(R.id.ivVerifyResult);
		Spanned spResult=null,spAccount,spResultTip;
		String hidePhone = StringUtil.getHidePhoneNum(evInputPhoneNum.getText().toString());
		if(errorCode == 0){													//修改手机成功
			ivVerifyResult.setImageResource(R.drawable.sucess);
			String strColor = "#99E800";
			String strTip = "认证手机修改成功";
			spResultTip = Html.fromHtml("<font color=\"#D1D6DB\">您的新手机号为  </font><font color=\"#99E800\">" +hidePhone + "</font>");
			spResult = Html.fromHtml("<font color=\"" + strColor + "\">" + strTip +" </font>");
		}else{
			ivVerifyResult.setImageResource(R.drawable.failed);
			String strColor = "#FD2F00";
			String strTip = "认证手机修改失败";
			String reason = ErrorCodeUtil.getInstance().getErrorMsg(errorCode);
			spResultTip = Html.fromHtml("<font color=\"#D1D6DB\">您输入的手机号  </font><font color=\"#99E800\">" +hidePhone + "</font><br /><font color=\"#D1D6DB\">" + reason + "</font>");
			spResult = Html.fromHtml("<font color=\"" + strColor + "\">" + strTip +" </font>");
		}
		spAccount = Html.fromHtml("<font color=\"#D1D6DB\">账号: </font><font color=\"#99E800\">" + account.getHideUserName() + "</font>");
		((TextView)findViewById(R.id.tvVerifyResult)).setText(spResult);
		((TextView)findViewById(R.id.tvModifyAccount)).setText(spAccount);
		((TextView)findViewById(R.id.tvVerifyResultTip)).setText(spResultTip);
		((TextView)findViewById(R.id.tvVerifyResultTip)).setGravity(Gravity.CENTER);
		// The result panel offers no further step on this page.
		findViewById(R.id.btnModifyNext).setVisibility(View.GONE);
	}
	
	
	
	
	/**
	 * The account must be loaded before initView, because initAccount and initOldPhoneNumTip read
	 * it. The 60 is the countdown length, shown by countdownTick as seconds.
	 */
	private void init(){
		mCYCountDownTimer = new CYCountDownTimer(this,60,false);
		account = DefaultAccountList.getInstance().getDefaultAccount();
		initView();
	}
	
	private void initView(){
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.tvHeadTitle)).setText(R.string.modify_security_phone);
		
		btnGetSMSCode = (Button)findViewById(R.id.btnGetSmsCode);
		tvAccount = (TextView)findViewById(R.id.tvAccount);
		tvOldMailInfoTip = (TextView)findViewById(R.id.tvOldMailInfoTip);
		evInputPhoneNum = (EditText)findViewById(R.id.evInputPhoneNum);
		evSmsCode = (EditText)findViewById(R.id.evSmsCode);
		layoutModifySucess = (LinearLayout)findViewById(R.id.layoutModifySucess);
		layoutUserInfo = (LinearLayout)findViewById(R.id.layoutUserInfo);
		llVerifyPhonePage = (LinearLayout)findViewById(R.id.llVerifyPhonePage);
		llInputSmsCode = (LinearLayout)findViewById(R.id.llInputSmsCode);
		findViewById(R.id.btnNext).setOnClickListener(this);
		findViewById(R.id.btnGetSmsCode).setOnClickListener(this);
		initAccount();
		// Called last so the page always opens in the old-phone stage.
		initAuthOldPhone();
	}
	
	private void initOldPhoneNumTip(){
		Spanned sp = Html.fromHtml("<font color=\"#8A95A5\">原认证手机为  </font><font color=\"#50C540\">" + account.getHidePhoneNum() + "</font>");
		tvOldMailInfoTip.setText(sp);
	}
	
	/**
	 * Each line falls back to a placeholder string when the account value is blank. A null account
	 * leaves the layout's default text.
	 */
	private void initAccount(){
		if(account != null){
			if(!StringUtil.isEmptyAndBlank(account.getHideUserName())){
				((TextView)findViewById(R.id.tvAccount)).setText(account.getHideUserName());
			}else {
				((TextView)findViewById(R.id.tvAccount)).setText(R.string.has_not_get_user_info);
			}
			if(!StringUtil.isEmptyAndBlank(account.getGame())){
				((TextView)findViewById(R.id.tvGame)).setText(account.getGame());
			}else {
				((TextView)findViewById(R.id.tvGame)).setText(R.string.not_set_game_info);
			}
			if(!StringUtil.isEmptyAndBlank(account.getArea())){
				((TextView)findViewById(R.id.tvArea)).setText(account.getArea());
			}else {
				((TextView)findViewById(R.id.tvArea)).setText(R.string.not_set_area_info);
			}
			if(!StringUtil.isEmptyAndBlank(account.getServer())){
				((TextView)findViewById(R.id.tvServer)).setText(account.getServer());
			}else {
				((TextView)findViewById(R.id.tvServer)).setText(R.string.not_set_server_info);
			}
			if(!StringUtil.isEmptyAndBlank(account.getRole())){
				((TextView)findViewById(R.id.tvUserName)).setText(account.getRole());
			}else {
				((TextView)findViewById(R.id.tvUserName)).setText(R.string.not_set_username_info);
			}
		}
	}

	@Override
	public void countdownTick(long secUntilFinished) {
		// Clicks are ignored while the countdown runs, so only one code request is possible per
		// countdown.
		btnGetSMSCode.setClickable(false);
		btnGetSMSCode.setText(secUntilFinished + " s");
	}

	@Override
	public void countdownFinish() {
		 // The countdown has ended, so the button is enabled again.
		 btnGetSMSCode.setClickable(true);
		 btnGetSMSCode.setText(R.string.re_get_sms_code);
	}
	
	/**
	 * The number and code are checked again here, since the code step may be reached with edited
	 * text. The number is sent encrypted with Encrypt3Des and the code in plain text. Type 3 is
	 * the same value getSMSCode sends when requesting the new number's code.
	 */
	private void modifySecurityPhone(){
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		String phoneNum = StringUtil.filterString(evInputPhoneNum.getText().toString());
		String smsCode = StringUtil.filterString(evSmsCode.getText().toString());
		// Logged before validation, so locally rejected attempts are counted too.
		Contants.analytics(this,"ChangePhone","Action");
		if(!StringUtil.isPhoneNumber(phoneNum)){
			toastMessage(R.string.input_correct_phone_number);
		}else if(StringUtil.isEmptyAndBlank(smsCode)){
			toastMessage(R.string.sms_code_is_null);
		}else {
			paramsMap.put("userID", account.getUserId());
			paramsMap.put("newPhoneNum", new Encrypt3Des().encrypt(phoneNum));
			paramsMap.put("smsCode", smsCode);
			paramsMap.put("type", 3);
			HttpReqClient.post(Contants.SERVICEID_MODIFY_SECURITY_PHONE, paramsMap, new BaseJsonHttpResponseHandler(ModifyPhoneActivity.this){

				@Override
				public void onGetSuccessJson(JSONObject response) {
					super.onGetSuccessJson(response);
					Contants.analytics(ModifyPhoneActivity.this,"ChangePhone","Success");
					// A server reply shows the result panel. A network failure (onFailure) only
					// shows a toast and leaves the form, so the user can retry.
					initModifyPhoneResult(0);
				}
				@Override
				public void onGetFailure(int errorCode) {
					super.onGetFailure(errorCode);
					Contants.analytics(ModifyPhoneActivity.this,"ChangePhone","Failed");
					initModifyPhoneResult(errorCode);
				}
				@Override
				public void onFailure(Throwable error) {
					Contants.analytics(ModifyPhoneActivity.this,"ChangePhone","Failed");
					toastMessage(R.string.internet_is_wrong);
				}
			});
		}
	}
	
	/**
	 * In the old-phone stage only userID and type 1 are sent. In the new-phone stage the number
	 * must pass isPhoneNumber and goes encrypted with type 3.
	 */
	private void getSMSCode() {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		String phoneNum = StringUtil.filterString(evInputPhoneNum.getText().toString());
		boolean isGetOldPhoneSmsCode = evInputPhoneNum.getHint().toString().equals(getResources().getString(R.string.input_phone_num));   //判断是旧手机模式还是新手机模式
		map.put("userID", account.getUserId());
		if(isGetOldPhoneSmsCode){
			map.put("type", 1);
		}else{
			if(!StringUtil.isPhoneNumber(phoneNum)){
				toastMessage(R.string.input_correct_phone_number);
				// Returns before the timer starts, so an invalid number does not lock the button.
				return;
			}else{
				map.put("type", 3);
				map.put("phoneNum", new Encrypt3Des().encrypt(phoneNum));
			}
		}
		// Started before the request is sent, so the button stays locked for the full countdown
		// even if the request fails.
		mCYCountDownTimer.start();
		HttpReqClient.post(Contants.SERVICEID_SEND_SMS_CODE, map,new BaseJsonHttpResponseHandler(ModifyPhoneActivity.this){
			@Override
			public void onGetSuccessJson(JSONObject response) {
				super.onGetSuccessJson(response);
				String json = response.toString();
				Gson gson = new Gson();
				Contants.getLogUtilInstance().d(json);
				// The body is parsed into StatusResponse. A false isSuccess turns the error code
				// into a String for the message lookup.
				StatusResponse status = gson.fromJson(json,StatusResponse.class);
				if(status.isSuccess()){
					toastMessage(R.string.request_sucess);
				}else {
					toastMessage(ErrorCodeUtil.getInstance().getErrorMsg(status.getErrorCode()+""));
				}
			}
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				toastMessage(R.string.internet_is_wrong);
			}
			@Override
			public void onGetFailure(int errorCode) {
				super.onGetFailure(errorCode);
				toastMessage(Contants.getHttpErrorMsg(errorCode));
			}
		});
	}
	/**
	 * Used only in the old-phone stage, hence type 1 and no number. The old number is identified
	 * by userID alone. Acceptance moves the page to new-number entry.
	 */
	private void submitSmsCode() {
		String smsCode  = StringUtil.filterString(evSmsCode.getText().toString());
		Contants.analytics(this,"SubmitSMSCode","Action");
		if(StringUtil.isEmptyAndBlank(smsCode)){
			toastMessage(R.string.sms_code_is_null);
		}else{
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("userID", account.getUserId());
			map.put("smsCode", smsCode);
			map.put("type", 1);
			HttpReqClient.post(Contants.SERVICEID_SUBMIT_SMS_CODE, map,new BaseJsonHttpResponseHandler(ModifyPhoneActivity.this){
				
				@Override
				public void onGetSuccessJson(JSONObject response) {
					super.onGetSuccessJson(response);
					Contants.analytics(ModifyPhoneActivity.this,"SubmitSMSCode","Success");
					initInputNewPhoneNum();
				}
				@Override
				public void onGetFailure(int errorCode) {
					super.onGetFailure(errorCode);
					Contants.analytics(ModifyPhoneActivity.this,"SubmitSMSCode","Failed");
					toastMessage(Contants.getHttpErrorMsg(errorCode));
				}
				@Override
				public void onFailure(Throwable error) {
					Contants.analytics(ModifyPhoneActivity.this,"SubmitSMSCode","Failed");
					toastMessage(R.string.internet_is_wrong);
				}
			});
		}
	}
}
