/*
 * Binds a list of Account objects to rows of the account_list_item layout. getView fills each
 * row's text views and uses a string resource when a field is empty or blank. It loads the avatar
 * through the shared image loader and attaches two click listeners. One, on the user info block,
 * opens the account detail screen for a result. The other, on the checkbox, makes the account the
 * default and asks the host's controller to reload the list. The listeners cast context to
 * BaseActivity and AccountListActivity, so it must be both.
 */
package com.valririo.changyou.support.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.AccountListActivity;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.util.StringUtil;

import java.util.List;

public class AccountListAdapter extends BaseAdapter implements ListAdapter {

	private LayoutInflater inflater;
	/**
	 * Public and holding the caller's list by reference, so changes the caller makes show after
	 * notifyDataSetChanged; getCount and getView read it directly.
	 */
	public List<Account> accountList;
	private Context context;

	public AccountListAdapter(Context context, List<Account> accountList) {
		this.inflater = LayoutInflater.from(context);
		this.accountList = accountList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return accountList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The listeners built below capture this account, and a recycled row gets new listeners on
		// each bind in place of the ones for its previous account.
		final Account account = accountList.get(position);

		// Only a new row is inflated and has its child views looked up and cached in a ViewHolder
		// tag; a recycled convertView reuses that holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.account_list_item, null);
			holder = new ViewHolder();
			holder.tvAccount = (TextView) convertView
					.findViewById(R.id.tvAccount);
			holder.tvGame = (TextView) convertView.findViewById(R.id.tvGame);
			holder.tvServer = (TextView) convertView.findViewById(R.id.tvServer);
			holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tvUserName);
			holder.cbIsDefault = (CheckBox) convertView
					.findViewById(R.id.cbIsDefault);
			holder.ivUserIcon = (ImageView) convertView
					.findViewById(R.id.ivUserIcon);
			holder.llUserInfo = (LinearLayout) convertView
					.findViewById(R.id.llUserInfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each field falls back to its own string resource when empty or blank, so a recycled row
		// never keeps text from the account it showed before.
		if (!StringUtil.isEmptyAndBlank(account.getHideUserName())) {
			holder.tvAccount.setText(account.getHideUserName());
		} else {
			holder.tvAccount.setText(R.string.has_not_get_user_info);
		}

		if (!StringUtil.isEmptyAndBlank(account.getRole())) {
			holder.tvUserName.setText(account.getRole());
		} else {
			holder.tvUserName.setText(R.string.not_set_username_info);
		}

		if (!StringUtil.isEmptyAndBlank(account.getGame())) {
			holder.tvGame.setText(account.getGame());
		} else {
			holder.tvGame.setText(R.string.not_set_game_info);
		}

		if (!StringUtil.isEmptyAndBlank(account.getServer())) {
			holder.tvServer.setText(account.getServer());
		} else {
			holder.tvServer.setText(R.string.not_set_server_info);
		}
		
		if(!StringUtil.isEmptyAndBlank(account.getArea())){
			holder.tvArea.setText(account.getArea());
		}else{
			holder.tvArea.setText(R.string.not_set_area_info);
		}

		Contants.getImageLoader().displayImage(account.getHeadPicUrl(),
				holder.ivUserIcon, Contants.USER_ICON_LOAD_OPTION);

		holder.llUserInfo.setOnClickListener(new UpdateUserInfoListener(account));
		Contants.getLogUtilInstance().d("userName : " + account.getUserName());
		Contants.getLogUtilInstance().d("isDefault : " + account.isDefault());
		// The default account's box is checked and made unclickable so it cannot be unticked;
		// others get an unchecked, clickable box. Both properties are set in each branch because
		// recycled rows keep the previous state.
		if (account.isDefault()) {
			holder.cbIsDefault.setChecked(true);
			holder.cbIsDefault.setClickable(false);
		} else {
			holder.cbIsDefault.setChecked(false);
			holder.cbIsDefault.setClickable(true);
		}

		holder.cbIsDefault
				.setOnClickListener(new UpdateDefaultUserListener(account));
		return convertView;
	}

	private class UpdateDefaultUserListener implements View.OnClickListener {

		private Account account;

		public UpdateDefaultUserListener(Account account) {
			this.account = account;
		}

		@Override
		public void onClick(View v) {
			// A click on an unchecked box ticks it, and for a non-default account that makes it
			// the default and reloads the list through the host controller. Any other click
			// re-checks the box, so a click never leaves it unchecked.
			if (((CheckBox) v).isChecked() && !account.isDefault()) {
				DefaultAccountList.getInstance().setDefaultAccount(account);
				((AccountListActivity) context).getController()
						.refreshAccountList();
			} else {
				((CheckBox) v).setChecked(true);
			}
		}
	}

	private class UpdateUserInfoListener implements View.OnClickListener {

		private Account account;

		public UpdateUserInfoListener(Account account) {
			this.account = account;
		}

		@Override
		public void onClick(View v) {
			// Passes the account's user id as the userID extra and starts the detail screen with
			// REQUEST_CODE_ACCOUNT_DETAIL, so the host activity gets the result when it closes.
			Intent intent = new Intent(context,
					AccountDetailActivity.class);
			intent.putExtra("userID", account.getUserId());
			((BaseActivity) context).startActivityForResult(intent, Contants.REQUEST_CODE_ACCOUNT_DETAIL);

		}
	}

	/**
	 * Child views of one row, stored as the row's tag so later binds skip the lookups.
	 */
	static class ViewHolder {
		TextView tvAccount;
		TextView tvGame;
		TextView tvServer;
		TextView tvArea;
		TextView tvUserName;
		CheckBox cbIsDefault;
		ImageView ivUserIcon;
		LinearLayout llUserInfo;
	}
}
