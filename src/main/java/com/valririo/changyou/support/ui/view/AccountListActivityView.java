/*
 * Lists the stored accounts in a ListView backed by AccountListAdapter, filled from
 * Contants.getDefaultAccounts(). Tapping a row opens AccountDetailActivity for a result, passing
 * that row's user id. refreshAccountList reloads the store and refills the adapter in place. Back
 * is handed to the host activity.
 */
package com.valririo.changyou.support.ui.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.AccountListActivity;
import com.valririo.changyou.support.adapter.AccountListAdapter;
import com.valririo.changyou.support.def.account.Account;

public class AccountListActivityView implements View.OnClickListener {
	private ListView lvAccountList;
	private AccountListAdapter mAccountListAdapter;
	private View rootView;
	private AccountListActivity mAccountListActivity;

	public AccountListActivityView(AccountListActivity act) {
		this.mAccountListActivity = act;
		init();
	}

	private void init() {
		rootView = LayoutInflater.from(mAccountListActivity).inflate(
				R.layout.account_list, null);
		((TextView) rootView.findViewById(R.id.tvHeadTitle))
				.setText(R.string.account_manager);
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.btnBack).setOnClickListener(this);
		initListView();
	}

	private void initListView() {
		mAccountListAdapter = new AccountListAdapter(mAccountListActivity,
				Contants.getDefaultAccounts().getAccountList());
		lvAccountList = (ListView) rootView.findViewById(R.id.lvAccountList);
		lvAccountList.setAdapter(mAccountListAdapter);
		lvAccountList.setClickable(true);

		lvAccountList.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * The adapter's list is cleared, the store is refreshed, and then each account is copied back
	 * in. Finally notifyDataSetChanged redraws the rows. The refresh must come before the copy so
	 * the rows show current values.
	 */
	public void refreshAccountList() {
		mAccountListAdapter.accountList.clear();
		Contants.getDefaultAccounts().refreshAccounts();
		for (Account account : Contants.getDefaultAccounts().getAccountList()) {

			mAccountListAdapter.accountList.add(account);

		}
		mAccountListAdapter.notifyDataSetChanged();
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes the adapter's own list, which is the same list the rows are
			// drawn from.
			Intent intent = new Intent(mAccountListActivity,
					AccountDetailActivity.class);
			// The tapped row's account, under the "userID" that the detail screen reads.
			intent.putExtra("userID", mAccountListAdapter.accountList.get(position).getUserId());
			// request code for the account detail screen
			mAccountListActivity.startActivityForResult(intent, Contants.REQUEST_CODE_ACCOUNT_DETAIL);
		}

	}

	public View getView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnBack:
			mAccountListActivity.back();
			break;

		default:
			break;
		}
	}
}
