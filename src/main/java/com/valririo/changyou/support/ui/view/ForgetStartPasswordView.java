/*
 * Lets the user get past a forgotten startup password by re-entering the default account's
 * password. The password is encrypted and posted together with the account id. If the unwrapped
 * result reports success, the stored startup-password and lock preferences are wiped, MainActivity
 * is started if the app has not started yet, and the screen closes. Otherwise a mapped error or a
 * network toast is shown.
 */
package com.valririo.changyou.support.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.MainActivity;
import com.valririo.changyou.support.activity.setup.ForgetStartPasswordActivity;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.security.Encrypt3Des;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetStartPasswordView implements View.OnClickListener {

	private View rootView;
	private EditText etForgetPassword;
	private SharedPreferences lockAPP, spPassword;
	private ForgetStartPasswordActivity mForgetStartPasswordActivity;

	public ForgetStartPasswordView(ForgetStartPasswordActivity act) {
		this.mForgetStartPasswordActivity = act;
		this.initView();
	}

	private void initView() {
		rootView = LayoutInflater.from(mForgetStartPasswordActivity).inflate(
				R.layout.forget_password, null);
		TextView tvHeadTitle = (TextView) rootView
				.findViewById(R.id.tvHeadTitle);
		tvHeadTitle.setText(R.string.forget_password);
		TextView tvForgetPasswordUser = (TextView) rootView
				.findViewById(R.id.tvForgetPasswordUser);

		// Requires a default account: the result of getDefaultAccount() is dereferenced directly,
		// so building this view without one throws NullPointerException. The field shows the
		// masked user name.
		tvForgetPasswordUser.setText(Contants.getDefaultAccounts()
				.getDefaultAccount().getHideUserName());
		// Both header buttons are hidden, which leaves the password button as the only action.
		rootView.findViewById(R.id.btnBack).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		etForgetPassword = (EditText) rootView
				.findViewById(R.id.etForgetPassword);
		// Long press is turned off on the password field, so the long-press selection and paste
		// menu does not open from it.
		etForgetPassword.setLongClickable(false);
		initButton();
	}

	public View getView() {
		return rootView;
	}

	private void initButton() {
		rootView.findViewById(R.id.btnForgetPassword).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on any click, before the id is examined.
		Contants.HideKeyboard(mForgetStartPasswordActivity);
		switch (v.getId()) {
		case R.id.btnForgetPassword:
			sendRequest();
			break;
		}
	}

	public void setHttpReqResult(String result) {
	}

	private void sendRequest() {
		String password = etForgetPassword.getText().toString();
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		if (StringUtil.isEmptyAndBlank(password)) {
			mForgetStartPasswordActivity.toastMessage(R.string.password_cannot_empty);
		} else {
			paramsMap.put("userID", Contants.getAccountId());
			// The password is encrypted with Encrypt3Des before it goes into the map, so the plain
			// text never enters the request parameters.
			paramsMap.put("password", new Encrypt3Des().encrypt(password));
			HttpReqClient.post(Contants.SERVICEID_VERIFY_PASSCODE, paramsMap,
					false, true,
					new BaseJsonHttpResponseHandler(
							mForgetStartPasswordActivity) {
						@Override
						public void onSuccess(JSONObject response) {
							// A null response or a JSON error ends the handler without any
							// message, leaving the user on this screen.
							if (response != null) {
								try {
									// the actual result is wrapped as a JSON string under "return"
									JSONObject result = new JSONObject(response
											.getString("return"));
									if (result.getBoolean("success")) {
										// Both preference files are cleared and written
										// synchronously with commit, so they are already empty on
										// disk before any navigation starts.
										spPassword = mForgetStartPasswordActivity
												.getSharedPreferences(
														"set_startup_password",
														Activity.MODE_PRIVATE);
										spPassword.edit().clear().commit();

										lockAPP = mForgetStartPasswordActivity
												.getSharedPreferences("lockapp",
														Activity.MODE_PRIVATE);
										lockAPP.edit().clear().commit();
										// MainActivity is started only when Contants.isStarted is
										// false; in either case back() then closes this screen.
										if (!Contants.isStarted) {
											mForgetStartPasswordActivity
													.startToNextActivity(new Intent(
															mForgetStartPasswordActivity,
															MainActivity.class));
										}
										mForgetStartPasswordActivity.back();
									} else {
										// The error code is read as a string from the unwrapped
										// result and mapped to a message by ErrorCodeUtil.
										mForgetStartPasswordActivity.toastMessage(ErrorCodeUtil
												.getInstance()
												.getErrorMsg(
														result.getString("errorCode")));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(Throwable error,
								JSONObject response) {
							mForgetStartPasswordActivity
									.toastMessage(R.string.internet_is_wrong);
						}
					});
		}
	}
}
