/*
 * Builds the customer-service screen for CustomerServiceActivity as a standalone view tree that
 * the activity gets through getView. The constructor inflates the layout and registers this object
 * on every clickable row and icon, so onClick is the single router: it logs an analytics event
 * where one applies and then starts the matching activity. refreshView switches the five service
 * rows between an enabled, coloured state and a disabled, gray state. The account icons act only
 * after setAccount has supplied an account; until then their clicks do nothing.
 */
package com.valririo.changyou.support.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.AccountListActivity;
import com.valririo.changyou.support.activity.accountmanager.VerifyPhoneActivity;
import com.valririo.changyou.support.activity.customerservice.CustomerServiceActivity;
import com.valririo.changyou.support.activity.customerservice.ProblemTrackingActivity;
import com.valririo.changyou.support.activity.messagecenter.MessageCenterActivity;
import com.valririo.changyou.support.activity.servicecenter.ModifyAuthPhoneActivity;
import com.valririo.changyou.support.activity.servicecenter.RestoreItemActivity;
import com.valririo.changyou.support.activity.servicecenter.UnlockAccountActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.ChargeActivity;
import com.valririo.changyou.support.activity.tools.NajaActivity;
import com.valririo.changyou.support.def.account.Account;

import java.util.List;

public class CustomerServiceView implements View.OnClickListener {
	/**
	 * Icons of the five service rows, kept as fields so refreshView can swap each one between its
	 * normal and its gray drawable.
	 */
	private ImageView ivDocumentTracking, ivModifyPhone,
			ivApplyForRevoke, ivRechargeProblem, ivStolenBack;
	/**
	 * Owning activity, used as the context for inflation, resources and intents, and as the
	 * launcher of every screen opened from here.
	 */
	private CustomerServiceActivity mCustomerServiceActivity;
	private View rootView;
	/**
	 * Account the account icons act on; it is null until setAccount is called, and each account
	 * case in onClick checks for null before doing anything.
	 */
	private Account account;

	/**
	 * initView runs inside the constructor, so getView returns a fully wired tree as soon as the
	 * object exists.
	 */
	public CustomerServiceView(CustomerServiceActivity act) {
		this.mCustomerServiceActivity = act;
		initView();
	}

	private void initView() {
		// Inflated without a parent, so the root's own layout attributes take effect only once the
		// activity attaches it to a container.
		rootView = LayoutInflater.from(mCustomerServiceActivity).inflate(
				R.layout.my_document, null);
		TextView tvHeadTitle = (TextView) rootView
				.findViewById(R.id.tvHeadTitle);
		tvHeadTitle.setText(R.string.my_document);
		initButton();
	}

	/**
	 * Makes each view square, with a side of about a quarter of h; for h = 400 the side is
	 * (int)(400 * 0.25253) = (int)101.012 = 101 pixels. Each view must already sit in a
	 * RelativeLayout, because its layout params are cast to RelativeLayout.LayoutParams and any
	 * other type throws ClassCastException.
	 */
	public void setNewLayoutParams(List<View> imageList, int h) {
		for (View view : imageList) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			params.width = (int) (h * 0.25253);
			params.height = (int) (h * 0.25253);
			// Setting the params back requests a new layout pass, which applies the changed size.
			view.setLayoutParams(params);
		}
	}

	public View getView() {
		return rootView;
	}

	private void initButton() {
		Button btnBack = (Button) rootView.findViewById(R.id.btnBack);
		// The header's back button gets the message drawable and, in onClick, opens the message
		// center instead of going back.
		btnBack.setBackgroundResource(R.drawable.message);
		btnBack.setOnClickListener(this);
		View btnOperation = rootView.findViewById(R.id.btnOperation);
		// INVISIBLE keeps the button's space in the header layout, unlike GONE.
		btnOperation.setVisibility(View.INVISIBLE);
		ivDocumentTracking = (ImageView) rootView
				.findViewById(R.id.ivDocumentTracking);
		ivModifyPhone = (ImageView) rootView.findViewById(R.id.ivAuthPhoneAppeal);
		ivApplyForRevoke = (ImageView) rootView
				.findViewById(R.id.ivApplyForRevoke);
		ivRechargeProblem = (ImageView) rootView
				.findViewById(R.id.ivChargeQuestion);
		ivStolenBack = (ImageView) rootView.findViewById(R.id.ivRestoreItem);

		// Clicks are registered on the surrounding rows, not on the icons, so the whole row is the
		// touch target and refreshView's setEnabled on the row decides whether it responds.
		RelativeLayout rlDocumentTracking = (RelativeLayout) rootView
				.findViewById(R.id.rlDocumentTracking);
		rlDocumentTracking.setOnClickListener(this);
		RelativeLayout rlAuthPhoneAppeal = (RelativeLayout) rootView
				.findViewById(R.id.rlAuthPhoneAppeal);
		rlAuthPhoneAppeal.setOnClickListener(this);
		RelativeLayout rlApplyForRevoke = (RelativeLayout) rootView
				.findViewById(R.id.rlApplyForRevoke);
		rlApplyForRevoke.setOnClickListener(this);
		RelativeLayout rlRechargeProblem = (RelativeLayout) rootView
				.findViewById(R.id.rlChargeQuestion);
		rlRechargeProblem.setOnClickListener(this);
		RelativeLayout rlStolenBack = (RelativeLayout) rootView
				.findViewById(R.id.rlRestoreItem);
		rlStolenBack.setOnClickListener(this);
		// refreshView never disables these three account icons; their handlers depend only on
		// account being non-null.
		rootView.findViewById(R.id.ivAccountDetail).setOnClickListener(this);
		rootView.findViewById(R.id.ivSwitchAccount).setOnClickListener(this);
		rootView.findViewById(R.id.ivVerified).setOnClickListener(this); 
	}

	/**
	 * With isShow false, the disabled rows stop delivering clicks and the message button becomes
	 * invisible, so none of them can start a screen; isShow true reverses this. The text views are
	 * looked up again on every call rather than cached.
	 */
	public void refreshView(boolean isShow, boolean hasPhone) {
		int mainTitleColor = mCustomerServiceActivity.getResources().getColor(
				R.color.main_title);
		int grayTitleColor = mCustomerServiceActivity.getResources().getColor(
				R.color.cannot_click_item);
		TextView tvDocumentTracking = (TextView) rootView
				.findViewById(R.id.tvDocumentTracking);
		TextView tvRestoreItem = (TextView) rootView
				.findViewById(R.id.tvRestoreItem);
		TextView tvChargeQuestion = (TextView) rootView
				.findViewById(R.id.tvChargeQuestion);
		TextView tvApplyForRevoke = (TextView) rootView
				.findViewById(R.id.tvApplyForRevoke);
		TextView tvAuthPhoneAppeal = (TextView) rootView
				.findViewById(R.id.tvAuthPhoneAppeal);
		if (isShow) {
			rootView.findViewById(R.id.rlDocumentTracking).setEnabled(true);
			rootView.findViewById(R.id.rlAuthPhoneAppeal).setEnabled(true);
			rootView.findViewById(R.id.rlApplyForRevoke).setEnabled(true);
			rootView.findViewById(R.id.rlChargeQuestion).setEnabled(true);
			rootView.findViewById(R.id.rlRestoreItem).setEnabled(true);
			ivModifyPhone.setImageResource(R.drawable.modify_pnone_icon);
			// This branch does not touch tvMsgNum, which the false branch sets to GONE.
			rootView.findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
			ivDocumentTracking
					.setImageResource(R.drawable.document_tracking_icon);
			ivApplyForRevoke
					.setImageResource(R.drawable.apply_for_revoke_icon);
			ivRechargeProblem
					.setImageResource(R.drawable.recharge_problem_icon);
			ivStolenBack.setImageResource(R.drawable.stolen_back_icon);
			tvDocumentTracking.setTextColor(mainTitleColor);
			tvRestoreItem.setTextColor(mainTitleColor);
			tvChargeQuestion.setTextColor(mainTitleColor);
			tvApplyForRevoke.setTextColor(mainTitleColor);
			tvAuthPhoneAppeal.setTextColor(mainTitleColor);
		} else {
			rootView.findViewById(R.id.rlDocumentTracking).setEnabled(false);
			rootView.findViewById(R.id.rlAuthPhoneAppeal).setEnabled(false);
			rootView.findViewById(R.id.rlApplyForRevoke).setEnabled(false);
			rootView.findViewById(R.id.rlChargeQuestion).setEnabled(false);
			rootView.findViewById(R.id.rlRestoreItem).setEnabled(false);
			rootView.findViewById(R.id.btnBack).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.tvMsgNum).setVisibility(View.GONE);
			ivDocumentTracking
					.setImageResource(R.drawable.gray_document_tracking_icon);
			ivModifyPhone.setImageResource(R.drawable.gray_modify_pnone_icon);
			ivApplyForRevoke
					.setImageResource(R.drawable.gray_apply_for_revoke_icon);
			ivRechargeProblem
					.setImageResource(R.drawable.gray_recharge_problem_icon);
			ivStolenBack.setImageResource(R.drawable.gray_stolen_back_icon);
			tvDocumentTracking.setTextColor(grayTitleColor);
			tvRestoreItem.setTextColor(grayTitleColor);
			tvChargeQuestion.setTextColor(grayTitleColor);
			tvApplyForRevoke.setTextColor(grayTitleColor);
			tvAuthPhoneAppeal.setTextColor(grayTitleColor);
		}
	}

	public void setHttpReqResult(String result) {

	}

	@Override
	public void onClick(View v) {
		// Each case builds its own intent; an id with no case leaves it null and nothing is
		// started.
		Intent intent = null;
		switch (v.getId()) {
		// Routes by phone state. An account with a null or empty phone number goes to
		// NajaActivity, with the whole account in the bundle under "noPhoneAccount" and request
		// code 4. An account with a phone that is not yet verified goes to VerifyPhoneActivity
		// with its user name, phone and id and request code 5. A verified account with a phone
		// starts nothing.
		case R.id.ivVerified:
			if (account != null) {
				if (account.getPhoneNumber() == null || account.getPhoneNumber().equals("")) {
					intent = new Intent(mCustomerServiceActivity,
							NajaActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("noPhoneAccount", account);
					intent.putExtras(bundle);
					mCustomerServiceActivity.startActivityForResult(intent, 4);
				} else {
					if (!account.isVerified()) {
						intent = new Intent(mCustomerServiceActivity,
								VerifyPhoneActivity.class);
						intent.putExtra("username", account.getUserName());
						intent.putExtra("phoneNumber", account.getPhoneNumber());
						intent.putExtra("userID", account.getUserId());
						mCustomerServiceActivity.startActivityForResult(intent, 5);
					}
				}
			}
			
			break;
		// Opens the detail screen for the current user id, asking for a result under
		// Contants.REQUEST_CODE_ACCOUNT_DETAIL.
		case R.id.ivAccountDetail:
			if (account != null) {
				intent = new Intent(mCustomerServiceActivity,
						AccountDetailActivity.class);
				intent.putExtra("userID", account.getUserId());
				mCustomerServiceActivity.startActivityForResult(intent, Contants.REQUEST_CODE_ACCOUNT_DETAIL);
			}

			break;
		// Unlike the detail and verify screens, the account list is opened through
		// startToNextActivity and no result is requested.
		case R.id.ivSwitchAccount:
			if (account != null) {
				intent = new Intent(mCustomerServiceActivity, AccountListActivity.class);
				mCustomerServiceActivity.startToNextActivity(intent);
			}
			break;
		// Logs the event and clears the unread count on the activity before it opens the message
		// center.
		case R.id.btnBack:
			Contants.analytics(mCustomerServiceActivity, "ClickMessages");
			mCustomerServiceActivity.clearMsgNum();
			intent = new Intent(mCustomerServiceActivity,
					MessageCenterActivity.class);
			mCustomerServiceActivity.startToNextActivity(intent);
			break;
		// Each service row logs its own analytics event before its screen is opened.
		case R.id.rlDocumentTracking:
			Contants.analytics(mCustomerServiceActivity, "SelectTickes");
			intent = new Intent(mCustomerServiceActivity,
					ProblemTrackingActivity.class);
			mCustomerServiceActivity.startToNextActivity(intent);
			break;
		case R.id.rlRestoreItem:
			Contants.analytics(mCustomerServiceActivity, "SelectTicketsRestore");
			intent = new Intent(mCustomerServiceActivity,
					RestoreItemActivity.class);
			mCustomerServiceActivity.startToNextActivity(intent);
			break;
		case R.id.rlChargeQuestion:
			Contants.analytics(mCustomerServiceActivity,
					"SelectTicketsPayment");
			intent = new Intent(mCustomerServiceActivity,
					ChargeActivity.class);
			mCustomerServiceActivity.startToNextActivity(intent);
			break;
		case R.id.rlApplyForRevoke:
			Contants.analytics(mCustomerServiceActivity,
					"SelectTicketsUnlock");
			intent = new Intent(mCustomerServiceActivity,
					UnlockAccountActivity.class);
			mCustomerServiceActivity.startToNextActivity(intent);
			break;
		case R.id.rlAuthPhoneAppeal:
			Contants.analytics(mCustomerServiceActivity,
					"SelectTicketsPhone");
			intent = new Intent(mCustomerServiceActivity,
					ModifyAuthPhoneActivity.class);
			mCustomerServiceActivity.startToNextActivity(intent);
			break;
		}
	}

	/**
	 * Must be called before the account icons can do anything; passing null makes them do nothing
	 * again.
	 */
	public void setAccount(Account account) {
		this.account = account;
	}
}
