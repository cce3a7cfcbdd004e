/*
 * Shows the feedback screen for FeedbackActivity and submits the typed text to the server.
 * Pressing send first rejects blank input with a one-button dialog; otherwise sendRequest posts
 * the text with the default account's user id. The response handler then either clears the input
 * and shows a success dialog, or shows a failure dialog, a mapped error toast or a network toast.
 * The back button hands control to the activity.
 */
package com.valririo.changyou.support.ui.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.setup.FeedbackActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.StringUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackView implements View.OnClickListener {
	private View rootView;
	/**
	 * Single source of the feedback text; it is read at send time and cleared after a successful
	 * submission.
	 */
	private EditText etFeedback;
	private FeedbackActivity mFeedbackActivity;

	public FeedbackView(FeedbackActivity act) {
		this.mFeedbackActivity = act;
		this.initView();
	}

	private void initView() {
		rootView = LayoutInflater.from(mFeedbackActivity).inflate(
				R.layout.feed_back, null);
		TextView tvHeadTitle = (TextView) rootView
				.findViewById(R.id.tvHeadTitle);
		tvHeadTitle.setText(R.string.feed_back);
		etFeedback = (EditText) rootView.findViewById(R.id.etFeedback);
		initButton();
	}

	public View getView() {
		return rootView;
	}

	private void initButton() {
		rootView.findViewById(R.id.btnBack).setOnClickListener(this);
		// INVISIBLE keeps the operation button's space in the header while it is not used on this
		// screen.
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		View btnSendFeedBack = rootView
				.findViewById(R.id.btnSendFeedBack);
		btnSendFeedBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnSendFeedBack:
			
			String etFeedbackText = etFeedback.getText().toString();
			// Text made only of whitespace counts as empty; the dialog's confirm button only
			// dismisses it, so the input stays as typed.
			if (etFeedbackText.trim().equals("")) {
				final Dialog dialog = Contants.initDialog(mFeedbackActivity,
						mFeedbackActivity.getResources().getString(
								R.string.feed_back_cannot_empty), Contants.ONE_BUTTON);
				Button btnConfirm = (Button) dialog
						.findViewById(R.id.btnConfirm);
				btnConfirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				sendRequest();
			}
			break;
		case R.id.btnBack:
			mFeedbackActivity.back();
			break;
		}
	}

	public void setHttpReqResult(String result) {

	}

	/**
	 * Public, so it can be called directly; it checks the text again with
	 * StringUtil.isEmptyAndBlank and shows a toast instead of a dialog when there is nothing to
	 * send.
	 */
	public void sendRequest() {
		String content = etFeedback.getText().toString();
		// LinkedHashMap keeps the parameters in insertion order, userID then content.
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		if (StringUtil.isEmptyAndBlank(content)) {
			mFeedbackActivity.toastMessage(R.string.feed_back_is_null);
		} else {
			// Without a default account the request still goes out, with an empty userID.
			String userId = "";
			Account account = DefaultAccountList.getInstance()
					.getDefaultAccount();
			if (account != null) {
				userId = account.getUserId();
			}
			paramsMap.put("userID", userId);
			paramsMap.put("content", content);
			HttpReqClient.post(Contants.SERVICEID_SEND_FEED_BACK, paramsMap, false,
					new BaseJsonHttpResponseHandler(mFeedbackActivity) {
						@Override
						public void onGetSuccessJson(JSONObject response) {
							super.onGetSuccessJson(response);
							try {
								// getBoolean throws JSONException when "success" is missing or not
								// a boolean; the catch below only prints it, so in that case the
								// user sees no dialog.
								if (response.getBoolean("success")) {
									// Cleared only on success, so a failed submission keeps the
									// text for another try.
									etFeedback.setText(null);
									final Dialog dialog = Contants.initDialog(
											mFeedbackActivity,
											mFeedbackActivity.getResources()
													.getString(
															R.string.feed_back_sucess),
											Contants.ONE_BUTTON);
									Button btnConfirm = (Button) dialog
											.findViewById(R.id.btnConfirm);
									btnConfirm
											.setText(R.string.i_know_it);
									btnConfirm.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
									dialog.show();
								} else {
									final Dialog dialog = Contants.initDialog(
											mFeedbackActivity,
											mFeedbackActivity.getResources()
													.getString(
															R.string.feed_back_failed),
											Contants.ONE_BUTTON);
									Button btnConfirm = (Button) dialog
											.findViewById(R.id.btnConfirm);
									btnConfirm.setText(R.string.i_know_it);
									btnConfirm
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											});
									dialog.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onGetFailure(int errorCode) {
							super.onGetFailure(errorCode);
							mFeedbackActivity.toastMessage(ErrorCodeUtil
									.getInstance().getErrorMsg(errorCode));
						}

						@Override
						public void onFailure(Throwable error) {
							mFeedbackActivity
									.toastMessage(R.string.internet_is_wrong);
						}
					});
		}
	}
}
