/*
 * Builds and drives the phone-verification screen for VerifyPhoneActivity. It reads the user ID
 * and shows a masked account name and phone number from the launching intent's extras, then
 * handles clicks. Requesting a code posts the user ID to the send-SMS service and starts a
 * 60-second CYCountDownTimer, whose ICountdown callbacks keep the button locked until it ends.
 * Submitting posts the typed code and, on success, marks the cached account verified. The layout
 * switches between an entry page and a result page, and the activity result is set to OK or
 * CANCELED from the outcome.
 */
package com.valririo.changyou.support.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.accountmanager.VerifyPhoneActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.http.response.StatusResponse;
import com.valririo.changyou.support.intrface.IAuthSmsCode;
import com.valririo.changyou.support.intrface.ICountdown;
import com.valririo.changyou.support.util.CYCountDownTimer;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.StringUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class VerifyPhoneActivityView implements OnClickListener,ICountdown,IAuthSmsCode {
	private View rootView;
	private VerifyPhoneActivity mVerifyPhoneActivity;
	private TextView tvAccount,tvPhoneNum,tvVerifyResultTip;
	private EditText evAuthCode;
	/**
	 * Seconds the resend button stays locked; also the label shown right after the click.
	 */
	private final int COUNT_DOWN_TIME = 60;
	private Button btnCancelPhone,btnGetAuthCode;
	/**
	 * Stays -1 when the intent has no "jumpStatus" extra; only the value 0 shows the cancel
	 * button.
	 */
	private int jumpStatus = -1;
	private CYCountDownTimer mCYCountDownTimer;
	/**
	 * Filled by initAccount from the intent extras and sent with both requests; stays null if the
	 * intent had no extras.
	 */
	private String userID;
	
	public VerifyPhoneActivityView(VerifyPhoneActivity act) {
		this.mVerifyPhoneActivity = act;
		init();
	}
	
	private void init(){
		jumpStatus = mVerifyPhoneActivity.getIntent().getIntExtra("jumpStatus", -1);
		initView();
	}
	
	private void initView(){
		// Inflated without a parent, so the hosting activity has to attach what getView returns.
		rootView = LayoutInflater.from(mVerifyPhoneActivity).inflate(R.layout.auth_current_phone, null);
		TextView tvTitle = (TextView) rootView.findViewById(R.id.tvHeadTitle);
		tvTitle.setText(R.string.account_manager);
		rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
		rootView.findViewById(R.id.btnBack).setOnClickListener(this);
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		tvAccount = (TextView) rootView.findViewById(R.id.tvAccount);
		tvPhoneNum = (TextView) rootView.findViewById(R.id.tvPhoneNum);
		evAuthCode = (EditText) rootView.findViewById(R.id.evAuthCode);
		btnCancelPhone = (Button) rootView.findViewById(R.id.btnCancelPhone);
		btnGetAuthCode = (Button) rootView.findViewById(R.id.btnGetAuthCode);
		btnGetAuthCode.setOnClickListener(this);
		
		tvVerifyResultTip = (TextView) rootView.findViewById(R.id.tvVerifyResultTip);
		tvVerifyResultTip.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so it is switched off again here; only the
		// failure result page turns it back on.
		tvVerifyResultTip.setClickable(false);
		rootView.findViewById(R.id.llVerifyPhonePage).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.layoutVerifyPhoneResult).setVisibility(View.GONE);
		
		// Passing false selects normal countdown mode, so ticks report the seconds left and
		// countdownFinish fires after 60 s; this one timer is reused for every request.
		mCYCountDownTimer = new CYCountDownTimer(this, COUNT_DOWN_TIME, false);
		if (jumpStatus == 0) {
			btnCancelPhone.setVisibility(View.VISIBLE);
			btnCancelPhone.setOnClickListener(this);
		}else{
			btnCancelPhone.setVisibility(View.GONE);
		}
		initAccount();
	}
	
	/**
	 * Success shows green text and leaves the tip inert. Failure shows red text, makes the tip
	 * clickable (onClick then returns to the entry page) and clears the typed code so it must be
	 * entered again.
	 */
	private void initVerifyResultView(boolean isVerifySucc){
		ImageView ivVerifyResult = (ImageView) rootView.findViewById(R.id.ivVerifyResult);
		TextView tvVerifyResult = (TextView) rootView.findViewById(R.id.tvVerifyResult);
		TextView tvVerifyResultTip = (TextView) rootView.findViewById(R.id.tvVerifyResultTip);
		
		rootView.findViewById(R.id.llVerifyPhonePage).setVisibility(View.GONE);
		rootView.findViewById(R.id.layoutVerifyPhoneResult).setVisibility(View.VISIBLE);
		tvVerifyResultTip.setClickable(!isVerifySucc);
		
		if (isVerifySucc) {
			ivVerifyResult.setImageResource(R.drawable.sucess);
			tvVerifyResult.setText(R.string.verify_success);
			tvVerifyResult.setTextColor(Color.GREEN);
			tvVerifyResultTip.setText(R.string.verify_success_tip);
		}else{
			ivVerifyResult.setImageResource(R.drawable.failed);
			tvVerifyResult.setText(R.string.verify_fail);
			tvVerifyResult.setTextColor(Color.RED);
			tvVerifyResultTip.setText(R.string.verify_fail_tip);
			evAuthCode.setText("");
		}
			
	}
	
	private void initAccount(){
		Bundle bundle = mVerifyPhoneActivity.getIntent().getExtras();
		if(bundle != null){
			String userName = bundle.getString("username");
			String phoneNum = bundle.getString("phoneNumber");
			userID = bundle.getString("userID");
			// The same user ID is used later to find and update this cached account after a
			// successful submit.
			mVerifyPhoneActivity.setAccount(DefaultAccountList.getInstance().getAccount(userID));
			
			// Names shorter than three characters are shown as they are.
			if (userName != null && userName.length() >= 3) {
				if(userName.indexOf(".com") == -1 || userName.indexOf('@') == -1){
					userName = userName.substring(0, 3) +"******"+ userName.substring(userName.length() - 2);
				}else{
					userName = userName.substring(0, 3) +"****"+ userName.substring(userName.indexOf('@'));
				}
			}
			if (phoneNum != null && !phoneNum.equals("")) {
				// Keeps the first three and last two digits, e.g. "12345678901" becomes
				// "123******01".
				phoneNum = phoneNum.substring(0, 3) +"******"+ phoneNum.substring(phoneNum.length() - 2);
			}
			// A blank value leaves the layout's default text in place.
			if (!StringUtil.isEmptyAndBlank(userName)) {
				tvAccount.setText(userName);
			}
			if (!StringUtil.isEmptyAndBlank(phoneNum)) {
				Html.fromHtml("</font><font color=\"#50575C\">认证手机: </font><font color=\"#49C137\">"+phoneNum+"</font><font color=\"#50575C\"> 申请验证</font>");
				tvPhoneNum.setText(phoneNum);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Hides the soft keyboard on every click before handling it.
		Contants.HideKeyboard(mVerifyPhoneActivity);
		switch (v.getId()) {
		case R.id.btnGetAuthCode:
			// Locks the button and shows "60 s" at once, before the timer's first tick arrives
			// through its handler. The countdown runs whether or not the SMS request succeeds.
			btnGetAuthCode.setClickable(false);
			btnGetAuthCode.setText(COUNT_DOWN_TIME+" s");
			mCYCountDownTimer.start();
			getSmsCode();
			break;
			
		case R.id.btnSubmit:
			submitSmsCode();
			break;
			
		case R.id.btnCancelPhone:
			// Cancel and back both leave through the activity's back method.
			mVerifyPhoneActivity.back();
			break;
			
		case R.id.btnBack:
			mVerifyPhoneActivity.back();
			break;
			
		case R.id.tvVerifyResultTip:
			// Reached only while the failure page is showing, because the tip is clickable only
			// then; it returns to the entry page with the code field already cleared.
			rootView.findViewById(R.id.llVerifyPhonePage).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.layoutVerifyPhoneResult).setVisibility(View.GONE);
			break;
			
		default:
	
			break;
		}
		
	}
	
	private void submitSmsCode(){
		// Only a non-blank code is sent; a blank one shows a toast and no request is made.
		String authCode = StringUtil.filterString(evAuthCode.getText().toString());
		Contants.analytics(mVerifyPhoneActivity, "SubmitSMSCode", "Action");
		if (StringUtil.isEmptyAndBlank(authCode)) {
			mVerifyPhoneActivity.toastMessage(R.string.sms_code_is_null);
		}else{
			LinkedHashMap<String, Object> userInfo = new LinkedHashMap<String, Object>();
			userInfo.put("userID", userID);
			userInfo.put("smsCode", authCode);
			// Type 1 is sent with both the submit and the send-SMS request.
			userInfo.put("type", 1);
			HttpReqClient.post(Contants.SERVICEID_SUBMIT_SMS_CODE, userInfo, new BaseJsonHttpResponseHandler(mVerifyPhoneActivity){

				@Override
				public void onGetSuccessJson(JSONObject response) {
					super.onGetSuccessJson(response);
					Contants.analytics(mVerifyPhoneActivity, "SubmitSMSCode", "Success");
					
					String json = response.toString();
					Contants.getLogUtilInstance().d(json);
					
					// Before the result page is shown, the cached account is marked verified,
					// written back and the list is reloaded; RESULT_OK then tells the caller.
					Account account = DefaultAccountList.getInstance().getAccount(userID);
					account.setIsVerified(true);
					DefaultAccountList.getInstance().updateAccountInfo(account);
					DefaultAccountList.getInstance().refreshAccounts();
					
					initVerifyResultView(true);
					mVerifyPhoneActivity.setResult(Activity.RESULT_OK);
					
				}
				
				@Override
				public void onGetFailure(int errorCode) {
					super.onGetFailure(errorCode);
					Contants.analytics(mVerifyPhoneActivity, "SubmitSMSCode", "Failed");
					
					// A server-reported error and a network failure both show the failure page and
					// set RESULT_CANCELED; only the network case also shows a toast.
					initVerifyResultView(false);
					mVerifyPhoneActivity.setResult(Activity.RESULT_CANCELED);
					
				}
				
				@Override
				public void onFailure(Throwable error) {
					Contants.analytics(mVerifyPhoneActivity, "SubmitSMSCode", "Failed");
					mVerifyPhoneActivity.toastMessage(R.string.internet_is_wrong);
					
					initVerifyResultView(false);
					mVerifyPhoneActivity.setResult(Activity.RESULT_CANCELED);
					
				}
				
			});
		}
	}
	
	private void getSmsCode(){
		LinkedHashMap<String, Object> userInfo = new LinkedHashMap<String, Object>();
		userInfo.put("userID", userID);
		userInfo.put("type", 1);
		HttpReqClient.post(Contants.SERVICEID_SEND_SMS_CODE, userInfo, new BaseJsonHttpResponseHandler(mVerifyPhoneActivity){
			@Override
			public void onGetSuccessJson(JSONObject response) {
				super.onGetSuccessJson(response);
				String json = response.toString();
				Gson gson = new Gson();
				Contants.getLogUtilInstance().d(json);
				// The body is parsed again as StatusResponse; if it does not report success, the
				// message mapped from its error code is shown.
				StatusResponse statusResponse = gson.fromJson(json, StatusResponse.class);
				if (statusResponse.isSuccess()) {
					mVerifyPhoneActivity.toastMessage(R.string.request_sucess);
				}else{
					// The int code is turned into a string, so ErrorCodeUtil looks up the string
					// resource named "code" followed by that number.
					mVerifyPhoneActivity.toastMessage(ErrorCodeUtil.getInstance().getErrorMsg(""+statusResponse.getErrorCode()));
				}
			}
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				mVerifyPhoneActivity.toastMessage(R.string.internet_is_wrong);
			}
			
			@Override
			public void onGetFailure(int errorCode) {
				super.onGetFailure(errorCode);
				mVerifyPhoneActivity.toastMessage(Contants.getHttpErrorMsg(errorCode));
			}
		});
	}
	
	/**
	 * Returns the tree inflated in the constructor, the same instance on every call.
	 */
	public View getView(){
		return rootView;
	}
	
	/**
	 * 验证码获取倒计时回调
	 */
	@Override
	public void countdownTick(long secUntilFinished) {
		// CYCountDownTimer calls this with whole seconds left, e.g. 59 after about one second; it
		// keeps the button locked.
		btnGetAuthCode.setClickable(false);
		btnGetAuthCode.setText(secUntilFinished+" s");
	}

	@Override
	public void countdownFinish() {
		// Unlocks the button and changes its label to the resend prompt.
		btnGetAuthCode.setClickable(true);
		btnGetAuthCode.setText(R.string.re_get_sms_code);
	}

	@Override
	public void authPhoneSuccess() {
		
		// These callbacks only set the activity result; the failure one also shows the generic
		// network toast and does not use errorMsg.
		mVerifyPhoneActivity.setResult(Activity.RESULT_OK);
	}

	@Override
	public void authPhoneFailure(String errorMsg) {
		
		mVerifyPhoneActivity.setResult(Activity.RESULT_CANCELED);
		mVerifyPhoneActivity.toastMessage(R.string.internet_is_wrong);
	}

}
