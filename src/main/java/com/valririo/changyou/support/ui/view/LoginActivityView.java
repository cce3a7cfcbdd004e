/*
 * Builds the login screen. It inflates the login layout, wires the header back button and the
 * login button, and gives the account field suggestions built from the typed text plus a fixed
 * list of email suffixes. On login it filters the account text with StringUtil.filterString and
 * rejects an empty account or password with a toast. It then encrypts both with Encrypt3Des and
 * posts them with the device ID and model, and LoginJsonHttpResponseHandler handles the response.
 */
package com.valririo.changyou.support.ui.view;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.accountmanager.LoginActivity;
import com.valririo.changyou.support.adapter.AccountAutoComTVAdapter;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.LoginJsonHttpResponseHandler;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.ToastUtil;
import com.valririo.changyou.support.util.security.Encrypt3Des;
import com.valririo.changyou.support.util.ui.widget.ClearAutoCompleteTextView;

import java.util.LinkedHashMap;

public class LoginActivityView implements View.OnClickListener {
	
	private View rootView;
	private ClearAutoCompleteTextView etAccount;
	private EditText etPassword;
    /**
     * Suffixes passed to the adapter's initList on every text change.
     */
    private final String[] STR_EMAIL_END_ARRAY = {"@gamecorp.example", "@game.portal.example", "@qq.com"};
	
	private LoginActivity mLoginActivity;
	private ToastUtil toastUtil;
	
	public LoginActivityView(LoginActivity act) {
		this.mLoginActivity = act;
		init();
	}

	private void init() {
		rootView = LayoutInflater.from(mLoginActivity).inflate(R.layout.login, null);
		
		toastUtil = new ToastUtil(mLoginActivity);
		rootView.findViewById(R.id.btnLogin).setOnClickListener(this);
		
		etAccount = (ClearAutoCompleteTextView) rootView.findViewById(R.id.etAccount);
		etPassword = (EditText) rootView.findViewById(R.id.etPassword);
		// With long-click disabled, no long-press menu opens on the password field.
		etPassword.setLongClickable(false);

		initHeaderBar();
		initAccountInput();
	}
	
	private void initAccountInput() {
		final AccountAutoComTVAdapter adapter = new AccountAutoComTVAdapter(mLoginActivity);
		etAccount.setAdapter(adapter);
		
		etAccount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();
				// The suggestion list is cleared on every change so entries for the previous text
				// do not remain; blank input leaves it empty.
				adapter.mList.clear();
				if (!StringUtil.isEmptyAndBlank(input)) {
					adapter.initList(input, STR_EMAIL_END_ARRAY);
				}
			}
		});
		
		// A threshold of 1 shows suggestions after the first typed character.
		etAccount.setThreshold(1);
	}

	private void initHeaderBar() {
		((TextView)rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.account_manager);
		rootView.findViewById(R.id.btnBack).setOnClickListener(this);	
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
	}
	
	private void login() {
		Contants.analytics(mLoginActivity, "SignIn", "Action");
		// Only the account is filtered; the password is sent exactly as typed, spaces included.
		String userName = StringUtil.filterString(etAccount.getText().toString());
		String password = etPassword.getText().toString();
		if (StringUtil.isEmptyAndBlank(userName)) {
			mLoginActivity.toastMessage(R.string.account_cannot_empty);
		} else if (StringUtil.isEmptyAndBlank(password)){
			mLoginActivity.toastMessage(R.string.password_cannot_empty);
		} else {
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			Contants.getLogUtilInstance().d("name" + new Encrypt3Des().encrypt(userName));
			// Each value gets a new Encrypt3Des instance, and the username is encrypted twice:
			// once for the log line above and once here.
			map.put("username", new Encrypt3Des().encrypt(userName));
			map.put("password", new Encrypt3Des().encrypt(password));
			map.put("deviceID", Contants.getIDeviceId(mLoginActivity));
			map.put("deviceModel", Build.MODEL);
			HttpReqClient.post(Contants.SERVICEID_LOGIN, map, new LoginJsonHttpResponseHandler(mLoginActivity));
		}
	}
	
	public View getView() {
		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, before dispatch, even for ids that do nothing.
		Contants.HideKeyboard(mLoginActivity);
		switch (v.getId()) {	
		case R.id.btnBack:
			mLoginActivity.back();
			break;
		case R.id.btnLogin:
			login();
			break;
		default:
			break;
		}
	}	
}
