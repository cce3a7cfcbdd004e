/*
 * Drives the item-restore form: the user checks the default account's game, area, server and role,
 * describes the lost items, enters a contact number and submits a restore ticket. The account is
 * read from Contants' default accounts when the view is built and again through
 * updateAccountInfo(). That cached field gates both the account-detail link and submission.
 * submitOrder() validates the input, builds the request with the contact 3DES-encrypted, posts it
 * and logs analytics events at the attempt, on success and on failure.
 */
package com.valririo.changyou.support.ui.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.servicecenter.RestoreItemActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.http.response.StatusResponse;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.ToastUtil;
import com.valririo.changyou.support.util.security.Encrypt3Des;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 装备找回
 * 
 */
public class RestoreItemActivityView implements View.OnClickListener {
	private View rootView;
	private EditText etStolenItems;// 丢失的装备
	private EditText etPhoneNum;
	private Button btnClearStolenItems;
	private RestoreItemActivity mRestoreItemActivity;
	/**
	 * Default account cached by initAccount(); it is null when none is set, and then opening the
	 * details and submitting are both blocked.
	 */
	private Account account;
	private ToastUtil toastUtil;

	public RestoreItemActivityView(RestoreItemActivity act) {
		mRestoreItemActivity = act;
		init();
	}

	private void init() {
		rootView = LayoutInflater.from(mRestoreItemActivity).inflate(
				R.layout.restore_item, null);
		toastUtil = new ToastUtil(mRestoreItemActivity);
		// The views are wired before initAccount() runs because that method writes into the
		// account text views.
		initView();
		initAccount(Contants.getDefaultAccounts().getDefaultAccount());
	}

	private void initView() {
		((TextView) rootView.findViewById(R.id.tvHeadTitle))
				.setText(R.string.restore_item);
		rootView.findViewById(R.id.llUserInfo).setOnClickListener(this);
		View btnOperation = rootView.findViewById(R.id.btnOperation);
		btnOperation.setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.btnBack).setOnClickListener(this);
		rootView.findViewById(R.id.btnOK).setOnClickListener(this);
		etStolenItems = (EditText) rootView.findViewById(R.id.etStolenItems);

		// These listener bodies run on later focus and text events, after initView() has returned,
		// by which time btnClearStolenItems has been looked up below.
		etStolenItems.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear button shows only while the field is focused and non-empty; losing
				// focus always hides it.
				if (hasFocus
						&& etStolenItems.getText().toString().length() > 0) {
					btnClearStolenItems.setVisibility(View.VISIBLE);
				} else {
					btnClearStolenItems.setVisibility(View.INVISIBLE);
				}
			}
		});

		etStolenItems.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text changes toggle the button by length alone, without regard to focus, e.g.
				// typing one character shows it and deleting it hides it.
				if (s == null || s.length() <= 0) {
					btnClearStolenItems.setVisibility(View.INVISIBLE);
				} else {
					btnClearStolenItems.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etPhoneNum = (EditText) rootView.findViewById(R.id.etPhoneNum);
		btnClearStolenItems = (Button) rootView
				.findViewById(R.id.btnClearStolenItems);

		btnClearStolenItems.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting null text fires onTextChanged with an empty sequence, which hides this
				// button again.
				etStolenItems.setText(null);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.llUserInfo:
			// With no default account only a hint toast appears and the detail screen is not
			// opened.
			if (account == null) {
				toastUtil.toastMessage(R.string.set_def_account);
				break;
			}
			intent = new Intent(mRestoreItemActivity, AccountDetailActivity.class);
			intent.putExtra("userID", account.getUserId());
			// Started for a result, so the outcome comes back to the hosting activity under
			// REQUEST_CODE_ACCOUNT_DETAIL.
			mRestoreItemActivity.startActivityForResult(intent, Contants.REQUEST_CODE_ACCOUNT_DETAIL);
			break;
		case R.id.btnOK:
			submitOrder();
			break;
		case R.id.btnBack:
			mRestoreItemActivity.back();
			break;
		}
	}

	private void submitOrder() {
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		// Both inputs pass through StringUtil.filterString before they are validated and sent.
		String contact = StringUtil.filterString(etPhoneNum.getText()
				.toString());
		String lostItem = StringUtil.filterString(etStolenItems.getText()
				.toString());
		// The attempt event is logged before validation, so attempts rejected locally are counted
		// too.
		Contants.analytics(mRestoreItemActivity, "SubmitRestoreTicket", "Action");
		// Lost-item text is required; the contact field has no such check and is encrypted and
		// sent as it is.
		if (StringUtil.isEmptyAndBlank(lostItem)) {
			toastUtil.toastMessage(R.string.stolen_item_is_null, false);
			return;
		}
		// Lost-item text is checked first, so an empty form with no account reports the missing
		// items rather than the account.
		if (account == null) {
			toastUtil.toastMessage(R.string.set_def_account);
			return;
		}

		// The game, area, server and role come from the cached account, not from the form.
		paramsMap.put("userID", account.getUserId());
		paramsMap.put("game", account.getGame());
		paramsMap.put("area", account.getArea());
		paramsMap.put("server", account.getServer());
		paramsMap.put("role", account.getRole());
		paramsMap.put("lostItem", lostItem);
		// Only the contact value is encrypted; the other parameters are sent as they are.
		paramsMap.put("contact", new Encrypt3Des().encrypt(contact));

		HttpReqClient.post(Contants.SERVICEID_RESTOREITEM, paramsMap,
				new BaseJsonHttpResponseHandler(mRestoreItemActivity) {
					@Override
					public void onGetSuccessJson(JSONObject response) {
						super.onGetSuccessJson(response);
						Contants.analytics(mRestoreItemActivity, "SubmitRestoreTicket", "Success");
						Gson gson = new Gson();
						// The body is parsed again as a StatusResponse, and its own success flag
						// decides the outcome: a success toast that clears both inputs, or an
						// error toast mapped from its error code.
						StatusResponse sr = gson.fromJson(response.toString(),
								StatusResponse.class);
						if (sr.isSuccess()) {
							toastUtil.toastMessage(R.string.request_sucess,
									true);
							etPhoneNum.setText(null);
							etStolenItems.setText(null);
						} else {
							toastUtil.toastMessage(Contants
									.getHttpErrorMsg(sr.getErrorCode()));
						}
					}

					@Override
					public void onGetFailure(int errorCode) {
						super.onGetFailure(errorCode);
						Contants.analytics(mRestoreItemActivity, "SubmitRestoreTicket", "Failed");
						// Error code 100 gets its own prompt to set the account's game info; any
						// other code shows the message mapped by Contants.
						if (100 == errorCode) {
							toastUtil
									.toastMessage(R.string.set_account_game_info);
						} else {

							toastUtil.toastMessage(Contants
									.getHttpErrorMsg(errorCode));
						}
					}

					@Override
					public void onFailure(Throwable error) {
						Contants.analytics(mRestoreItemActivity, "SubmitRestoreTicket", "Failed");
						toastUtil.toastMessage(R.string.internet_is_wrong);
					}
				});

	}

	public View getView() {
		return rootView;
	}

	/**
	 * The field is stored even when null; with a null account the text views keep whatever they
	 * already show.
	 */
	private void initAccount(Account account) {
		this.account = account;
		if (account != null) {
			// Each field falls back to a not-set string when empty or blank, e.g. a blank area
			// shows not_set_area_info.
			if (!StringUtil.isEmptyAndBlank(account.getHideUserName())) {
				((TextView) rootView.findViewById(R.id.tvAccount)).setText(account.getHideUserName());
			} else {
				((TextView) rootView.findViewById(R.id.tvAccount)).setText(R.string.has_not_get_user_info);
			}
			if (!StringUtil.isEmptyAndBlank(account.getGame())) {
				((TextView) rootView.findViewById(R.id.tvGame)).setText(account.getGame());
			} else {
				((TextView) rootView.findViewById(R.id.tvGame)).setText(R.string.not_set_game_info);
			}
			if (!StringUtil.isEmptyAndBlank(account.getArea())) {
				((TextView) rootView.findViewById(R.id.tvArea)).setText(account.getArea());
			} else {
				((TextView) rootView.findViewById(R.id.tvArea)).setText(R.string.not_set_area_info);
			}
			if (!StringUtil.isEmptyAndBlank(account.getServer())) {
				((TextView) rootView.findViewById(R.id.tvServer)).setText(account.getServer());
			} else {
				((TextView) rootView.findViewById(R.id.tvServer)).setText(R.string.not_set_server_info);
			}
			if (!StringUtil.isEmptyAndBlank(account.getRole())) {
				((TextView) rootView.findViewById(R.id.tvUserName)).setText(account.getRole());
			} else {
				((TextView) rootView.findViewById(R.id.tvUserName)).setText(R.string.not_set_username_info);
			}
		}
	}

	/**
	 * Reads the default account again, so both the displayed details and the values submitted
	 * follow the current default.
	 */
	public void updateAccountInfo() {
		initAccount(Contants.getDefaultAccounts().getDefaultAccount());
	}
}
