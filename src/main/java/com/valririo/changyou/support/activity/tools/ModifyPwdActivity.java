/*
 * Lets the default account set a new password. Two fields must match and be non-blank, then the
 * password is encrypted and posted with the userID. A server reply replaces the form with a
 * success or failure panel. A network failure only shows a toast and keeps the form, so the user
 * can try again.
 */
package com.valririo.changyou.support.activity.tools;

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

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.security.Encrypt3Des;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity {
	private EditText evNewPassword;
	private EditText evNewPasswordAgain;
	private TextView tvInputPwdTip;
	private LinearLayout layoutModifySucess;
	private LinearLayout llVerifyPhonePage;
	/**
	 * Read in init before initView; supplies the userID for the request and the masked user name
	 * on the result panel.
	 */
	private Account account;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password);
		init();
	}
	@Override
	public void onClick(View v) {
		Contants.HideKeyboard(this);//键盘事件处理
		switch (v.getId()) {
		case R.id.btnBack:
			back();
			break;
		case R.id.btnNext:							//修改密码
			modifyPassword();
			break;
		}
	}
	
	private void init(){
		account = DefaultAccountList.getInstance().getDefaultAccount();
		initView();
	}
	
	/**
	 * Shows both password fields and the tip, and hides the result panel; this is the page's only
	 * input state.
	 */
	private void initModifyPasswordThrPwd(){
		evNewPassword.setVisibility(View.VISIBLE);
		evNewPasswordAgain.setVisibility(View.VISIBLE);
		tvInputPwdTip.setVisibility(View.VISIBLE);
		layoutModifySucess.setVisibility(View.GONE);
	}
	
	/**
	 * failReason is read only when success is false; on success the tip view is hidden instead.
	 * The account line is the same in both cases.
	 */
	private void initModifyResult(boolean success,String failReason){
		llVerifyPhonePage.setVisibility(View.GONE);
		layoutModifySucess.setVisibility(View.VISIBLE);
		Spanned sp;
		sp = Html.fromHtml("</font><font color=\"#D1D6DB\">账号: </font></font><font color=\"#50565C\">" + account.getHideUserName() + "</font>");
		if(success){
			TextView result = (TextView)findViewById(R.id.tvVerifyResult);
			((ImageView)findViewById(R.id.ivVerifyResult)).setImageResource(R.drawable.sucess);
			result.setText(R.string.modify_pwd_success);
			result.setTextColor(Color.GREEN);
			findViewById(R.id.tvVerifyResultTip).setVisibility(View.GONE);
		}else{
			TextView result = (TextView)findViewById(R.id.tvVerifyResult);
			((ImageView)findViewById(R.id.ivVerifyResult)).setImageResource(R.drawable.failed);
			result.setText(R.string.modify_pwd_fail);
			result.setTextColor(Color.RED);
			((TextView)findViewById(R.id.tvVerifyResultTip)).setText(failReason);
		}
		((TextView)findViewById(R.id.tvModifyAccount)).setText(sp);
		// The result panel offers no further step on this page.
		Button btnNext = (Button)findViewById(R.id.btnModifyNext);
		btnNext.setVisibility(View.GONE);
	}
	
	private void initView(){
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.tvHeadTitle)).setText(R.string.modify_password);
		
		layoutModifySucess = (LinearLayout)findViewById(R.id.layoutModifySucess);
		llVerifyPhonePage = (LinearLayout)findViewById(R.id.llVerifyPhonePage);
		tvInputPwdTip = (TextView)findViewById(R.id.tvInputPwdTip);
		evNewPassword = (EditText)findViewById(R.id.evNewPassword);
		evNewPasswordAgain = (EditText)findViewById(R.id.evNewPasswordAgain);

		findViewById(R.id.btnNext).setOnClickListener(this);
		
		evNewPassword.setLongClickable(false);								//密码类型输入框不支持长按
		evNewPasswordAgain.setLongClickable(false);
		
		initModifyPasswordThrPwd();
	}
	
	private void modifyPassword(){
		Contants.analytics(this,"ChangePassword","Action");
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		// Not passed through filterString, so spaces are kept. isEmptyAndBlank still rejects an
		// all-space entry, and equals is exact, so "abc" and "abc " count as a mismatch.
		String newPwd = evNewPassword.getText().toString();
		String reNewPwd = evNewPasswordAgain.getText().toString();
		if(StringUtil.isEmptyAndBlank(newPwd)){
			toastMessage(R.string.input_pwd);
		}else if(!reNewPwd.equals(newPwd)){
			toastMessage(R.string.input_2_pwd_error);
		}else{
			paramsMap.put("userID", account.getUserId());
			// The password is sent only in Encrypt3Des form, never as typed.
			paramsMap.put("newPwd", new Encrypt3Des().encrypt(newPwd));
			HttpReqClient.post(Contants.SERVICEID_NAJA_MODIFY_PASSWORD, paramsMap, new BaseJsonHttpResponseHandler(ModifyPwdActivity.this){
				@Override
				public void onGetSuccessJson(JSONObject response) {
					super.onGetSuccessJson(response);
					Contants.analytics(ModifyPwdActivity.this,"ChangePassword","Success");
					initModifyResult(true,null);
				}
				@Override
				public void onGetFailure(int errorCode) {
					super.onGetFailure(errorCode);
					Contants.analytics(ModifyPwdActivity.this,"ChangePassword","Failed");
					// If getHttpErrorMsg yields a blank message, the generic network message is
					// shown so the failure panel never has an empty reason.
					String msg = Contants.getHttpErrorMsg(errorCode);
					if(StringUtil.isEmptyAndBlank(msg)){
						msg = getResources().getString(R.string.internet_is_wrong);
					}
					initModifyResult(false,msg);
				}
				@Override
				public void onFailure(Throwable error) {
					// Logged as Failed like a server rejection, but shown only as a toast, not on
					// the result panel.
					Contants.analytics(ModifyPwdActivity.this,"ChangePassword","Failed");
					toastMessage(R.string.internet_is_wrong);
				}
			});
		}
	}
}
