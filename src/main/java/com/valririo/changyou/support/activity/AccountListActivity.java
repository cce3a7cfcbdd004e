/*
 * Lists the stored accounts through AccountListActivityCtr, which supplies the content view and
 * redraws the list.
 */
package com.valririo.changyou.support.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.ui.controller.AccountListActivityCtr;

public class AccountListActivity extends BaseActivity {
	private AccountListActivityCtr mAccountListActivityCtr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAccountListActivityCtr = new AccountListActivityCtr(this);
		setContentView(mAccountListActivityCtr.getView());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshing in onStart redraws the list each time the screen becomes visible again, not
		// only when it is first created.
		mAccountListActivityCtr.refreshAccountList();
	}

	public AccountListActivityCtr getController() {
		return mAccountListActivityCtr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Contants.REQUEST_CODE_ACCOUNT_DETAIL:
			// Only an OK result from the detail screen reloads DefaultAccountList before
			// redrawing, so edits made there show up here.
			if (RESULT_OK == resultCode) {
				DefaultAccountList.getInstance().refreshAccounts();
				mAccountListActivityCtr.refreshAccountList();
			}
			break;
		default:
			break;
		}
	}
}
