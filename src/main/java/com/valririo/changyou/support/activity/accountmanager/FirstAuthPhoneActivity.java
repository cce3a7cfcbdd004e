/*
 * Takes an account through first-time verification of a security phone, in three stages on one
 * layout: entering a phone number, entering an SMS code, then a result panel. The account comes
 * from the "noPhoneAccount" intent extra and supplies the user ID for both requests. Asking for a
 * code starts a countdown that reports through the ICountdown callbacks and locks the button while
 * it runs. A successful submit, or server error 211, marks the stored account verified, shows the
 * result panel and sets RESULT_OK for the caller.
 */
package com.valririo.changyou.support.activity.accountmanager;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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

/**
 * 
 * 账户管理，进行手机首次认证页面
 * 
 */
public class FirstAuthPhoneActivity extends BaseActivity implements ICountdown {
	
	/**
	 * Counts down COUNT_DOWN_TIME seconds and calls countdownTick and countdownFinish on this
	 * activity.
	 */
	private CYCountDownTimer mCYCountDownTimer;

	private TextView tvDescPhoneNum;
	// 验证手机结果部分
	private LinearLayout layoutVerifyPhoneResult;

	private EditText evPhoneNum;

	// 输入手机号码部分
	private LinearLayout layoutInputPhoneNum;

	private LinearLayout layoutInputSmsCode;

	private EditText evSmsCode;

	private Button btnGetSMSCode;

	/**
	 * Account being verified, read from the intent in init; its user ID goes into both the SMS
	 * request and the verify request, so the extra must be present.
	 */
	private Account account;

	/**
	 * Seconds the user must wait before asking for another SMS code.
	 */
	private final int COUNT_DOWN_TIME = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_auth_phone);
		init();
	}
	
	private void init() {
		account = (Account) this.getIntent().getSerializableExtra("noPhoneAccount");
		mCYCountDownTimer = new CYCountDownTimer(this, COUNT_DOWN_TIME, false);
		
		initView();
	}
	
	private void initView() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.tvHeadTitle)).setText(R.string.first_verify_phone);
		// 初始化 输入部分
		layoutInputPhoneNum = (LinearLayout) this.findViewById(R.id.layoutInputPhoneNum);
		layoutInputSmsCode = (LinearLayout) findViewById(R.id.layoutInputSmsCode);
		layoutVerifyPhoneResult = (LinearLayout) this.findViewById(R.id.layoutVerifyPhoneResult);
		// Only the phone number stage is visible at the start; later steps show the other two
		// panels.
		layoutInputPhoneNum.setVisibility(View.VISIBLE);
		layoutInputSmsCode.setVisibility(View.GONE);
		layoutVerifyPhoneResult.setVisibility(View.GONE);
		
		findViewById(R.id.btnPhoneNext).setOnClickListener(this);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
		findViewById(R.id.btnGetSmsCode).setOnClickListener(this);
		evPhoneNum = (EditText) findViewById(R.id.evPhoneNum);
		evSmsCode = (EditText) findViewById(R.id.evSmsCode);
		tvDescPhoneNum = (TextView) findViewById(R.id.tvDescPhoneNum);
		btnGetSMSCode = (Button) findViewById(R.id.btnGetSmsCode);
	}

	@Override
	public void onClick(View v) {
		Contants.HideKeyboard(this);
		switch (v.getId()) {
		case R.id.btnSubmit:
			// Beyond being non-blank, the code is not checked here; the server decides whether it
			// matches.
			if (StringUtil.isEmptyAndBlank(evSmsCode.getText().toString())) {
				toastMessage(R.string.input_message_info);
			} else {
				authSecurityPhone();
			}
			break;
		case R.id.btnPhoneNext:
			// The number must pass isPhoneNumber before the page moves to the code stage; no
			// request is sent at this step.
			if (!StringUtil.isPhoneNumber(evPhoneNum.getText().toString())) {
				toastMessage(R.string.input_message_info);
			} else {
				layoutInputPhoneNum.setVisibility(View.GONE);
				layoutInputSmsCode.setVisibility(View.VISIBLE);
				// Builds a two-colour line around the masked number: the number is green and the
				// surrounding text is grey.
				Spanned span = Html.fromHtml((new StringBuilder("</font><font color=\"#50575C\">申请 </font>"))
						.append("<font color=\"#49C137\">").append(StringUtil.getHidePhoneNum(evPhoneNum.getText().toString()))
						.append("</font>").append("<font color=\"#50575C\"> 认证手机 </font>").toString());
				tvDescPhoneNum.setText(span);
			}
			break;
		case R.id.btnGetSmsCode:
			// The countdown starts before the request is sent, so the button stays locked even if
			// the request then fails.
			mCYCountDownTimer.start();
			getSMSCode();
			break;
		case R.id.btnBack:
			this.back();
			break;
		}
	}
	
	private void getSMSCode() {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		// filterString cleans the typed number before it is encrypted with 3DES; authSecurityPhone
		// applies the same cleaning, so both requests carry the same number.
		String phoneNum = StringUtil.filterString(evPhoneNum.getText().toString());
		map.put("userID", account.getUserId());
		// Type 4 is also sent by authSecurityPhone.
		map.put("type", 4);
		map.put("phoneNum", new Encrypt3Des().encrypt(phoneNum));

		HttpReqClient.post(Contants.SERVICEID_SEND_SMS_CODE, map, new BaseJsonHttpResponseHandler(this) {
			@Override
			public void onGetSuccessJson(JSONObject response) {
				super.onGetSuccessJson(response);
				String json = response.toString();
				Gson gson = new Gson();
				Contants.getLogUtilInstance().d(json);
				// The body is parsed into StatusResponse; a failed status is turned into a message
				// by ErrorCodeUtil, which takes the numeric code as text.
				StatusResponse statusResponse = gson.fromJson(json, StatusResponse.class);
				if (statusResponse.isSuccess()) {
					FirstAuthPhoneActivity.this.toastMessage(R.string.request_sucess);
				} else {
					int code = statusResponse.getErrorCode();
					FirstAuthPhoneActivity.this.toastMessage(ErrorCodeUtil.getInstance().getErrorMsg("" + code));
				}

			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				FirstAuthPhoneActivity.this.toastMessage(R.string.internet_is_wrong);
			}

			@Override
			public void onGetFailure(int errorCode) {
				super.onGetFailure(errorCode);
				FirstAuthPhoneActivity.this.toastMessage(Contants.getHttpErrorMsg(errorCode));
			}
		});
	}
	
	private void authSecurityPhone() {
		// Records the submit attempt; each outcome below records Success or Failed for the same
		// event.
		Contants.analytics(this, "SubmitSMSCode", "Action");
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		String phoneNum = StringUtil.filterString(evPhoneNum.getText().toString());
		String smsCode = StringUtil.filterString(evSmsCode.getText().toString());
		paramsMap.put("userID", account.getUserId());
		paramsMap.put("phoneNum", new Encrypt3Des().encrypt(phoneNum));
		paramsMap.put("smsCode", smsCode);
		paramsMap.put("type", 4);
		
		HttpReqClient.post(Contants.SERVICEID_AUTH_SECURITY_PHONE, paramsMap, new BaseJsonHttpResponseHandler(this) {
			@Override
			public void onGetSuccessJson(JSONObject response) {
				super.onGetSuccessJson(response);
				Contants.analytics(FirstAuthPhoneActivity.this, "SubmitSMSCode", "Success");
				// The account is looked up again in DefaultAccountList by user ID, so the stored
				// entry is the one updated rather than the intent copy; this assumes the account
				// is still in the list.
				Account acc = DefaultAccountList.getInstance().getAccount(FirstAuthPhoneActivity.this.account.getUserId());
				acc.setIsVerified(true);
				// The cleaned phone number is stored on this path only.
				acc.setPhoneNum(StringUtil.filterString(evPhoneNum.getText().toString()));
				DefaultAccountList.getInstance().updateAccountInfo(acc);
				DefaultAccountList.getInstance().refreshAccounts();
				FirstAuthPhoneActivity.this.initVerifyResultView(true);
				
				// RESULT_OK tells the launching screen that verification succeeded; this page
				// stays open on the result panel.
				FirstAuthPhoneActivity.this.setResult(RESULT_OK);
			}

			@Override
			public void onGetFailure(int errorCode) {
				super.onGetFailure(errorCode);
				// Error 211 is logged as Success and handled as a success.
				Contants.analytics(FirstAuthPhoneActivity.this, "SubmitSMSCode", 211 == errorCode ? "Success" : "Failed");
				// For 211 the stored account is marked verified, but unlike onGetSuccessJson this
				// branch stores no phone number and does not refresh the list.
				if (211 == errorCode) {
					Account acc = DefaultAccountList.getInstance().getAccount(FirstAuthPhoneActivity.this.account.getUserId());
					acc.setIsVerified(true);
					DefaultAccountList.getInstance().updateAccountInfo(acc);
					FirstAuthPhoneActivity.this.initVerifyResultView(true);
					
					FirstAuthPhoneActivity.this.setResult(RESULT_OK);
				} else {
					// Any other code shows its mapped message, or the generic network error when
					// the mapping is blank.
					String msg = Contants.getHttpErrorMsg(errorCode);
					if (StringUtil.isEmptyAndBlank(msg)) {
						FirstAuthPhoneActivity.this.toastMessage(R.string.internet_is_wrong);
					} else {
						FirstAuthPhoneActivity.this.toastMessage(msg);
					}
					
				}
			}

			@Override
			public void onFailure(Throwable error) {
				Contants.analytics(FirstAuthPhoneActivity.this, "SubmitSMSCode", "Failed");
				FirstAuthPhoneActivity.this.toastMessage(R.string.internet_is_wrong);
			}
		});
	}
	
	@Override
	public void countdownTick(long secUntilFinished) {
		// Each tick keeps the button unclickable and shows the seconds left, for example "42 s".
		btnGetSMSCode.setClickable(false);
		btnGetSMSCode.setText(secUntilFinished + " s");
	}

	@Override
	public void countdownFinish() {
		// When the countdown ends, the button accepts clicks again and offers to resend the code.
		btnGetSMSCode.setClickable(true);
		btnGetSMSCode.setText(R.string.re_get_sms_code);
	}
	
	/**
	 * Switches to the result panel: it hides both input panels and the page body, then sets the
	 * icon, title, colour and tip according to success.
	 */
	private void initVerifyResultView(boolean success) {
		layoutInputPhoneNum.setVisibility(View.GONE);
		layoutInputSmsCode.setVisibility(View.GONE);
		layoutVerifyPhoneResult.setVisibility(View.VISIBLE);
		
		ImageView ivResult = (ImageView) findViewById(R.id.ivVerifyResult);
		TextView tvResult = (TextView) findViewById(R.id.tvVerifyResult);
		TextView tvResultTip = (TextView) findViewById(R.id.tvVerifyResultTip);
		findViewById(R.id.llVerifyPhonePage).setVisibility(View.GONE);
		findViewById(R.id.layoutVerifyPhoneResult).setVisibility(View.VISIBLE);
		if (success) {
			ivResult.setImageResource(R.drawable.sucess);
			tvResult.setText(R.string.verify_success);
			tvResult.setTextColor(Color.GREEN);
			tvResultTip.setText(R.string.verify_success_tip);
		} else {
			ivResult.setImageResource(R.drawable.failed);
			tvResult.setText(R.string.verify_fail);
			tvResult.setTextColor(Color.RED);
			tvResultTip.setText(R.string.verify_fail_tip);
		}
	}
}
