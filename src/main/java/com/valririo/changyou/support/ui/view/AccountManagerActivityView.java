/*
 * Builds the account manager screen for AccountManagerActivity. It inflates the layout, sends the
 * header buttons and the add-account row to its own onClick, and fills a ListView through an
 * AccountManagerAdapeter whose accountList, isFull and isEditMode fields it changes directly.
 * initAccount and refreshAccountList both reload the stored accounts and add an "add account"
 * placeholder row while fewer than five exist. With no accounts, an empty-state panel replaces the
 * list and some stored preferences are cleared. The activity shows rootView through getView.
 */
package com.valririo.changyou.support.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.accountmanager.AccountManagerActivity;
import com.valririo.changyou.support.activity.accountmanager.LoginActivity;
import com.valririo.changyou.support.activity.messagecenter.MessageCenterActivity;
import com.valririo.changyou.support.adapter.AccountManagerAdapeter;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;

import java.util.ArrayList;
import java.util.List;

public class AccountManagerActivityView implements View.OnClickListener{

	private AccountManagerActivity mAccountManagerActivity;
	private View rootView;

	private ListView lvAccountList;
	private AccountManagerAdapeter mAccountManagerAdapeter;
	private SharedPreferences spMsgNumber;
	private SharedPreferences spPassword;
	private Button btnEdit;

	
	public AccountManagerActivityView(AccountManagerActivity act){
		this.mAccountManagerActivity = act;
		init();
	}
	
	private void init(){
		// Inflated with a null parent, so nothing is attached here; the activity shows the view it
		// gets from getView.
		rootView =LayoutInflater.from(mAccountManagerActivity).inflate(R.layout.account_manager, null);
		// initHeaderBar must run before initListView. initListView calls initAccount, which sets
		// the visibility of btnEdit, and btnEdit is assigned here.
		initHeaderBar();
		rootView.findViewById(R.id.rlAddAccount).setOnClickListener(this);
		lvAccountList =(ListView)rootView.findViewById(R.id.lvAccountList);
		initListView();
	}
	
	private void initHeaderBar(){
		((TextView)rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.account_manager);
		// The header's back slot is used as the message-center button; onClick still matches it by
		// the btnBack id.
		Button btnMsg =(Button)rootView.findViewById(R.id.btnBack);
		btnEdit=(Button)rootView.findViewById(R.id.btnOperation);
		
		btnMsg.setBackgroundResource(R.drawable.message);
		btnEdit.setBackgroundResource(R.drawable.edit);
		// Edit stays hidden until initAccount or refreshAccountList finds at least one account.
		btnEdit.setVisibility(View.INVISIBLE);
		
		btnMsg.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
	}
	
	private void initListView(){
		List<Account> list = new ArrayList<Account>();
		// The adapter starts on an empty list, and initAccount then fills that same list in place.
		mAccountManagerAdapeter =new AccountManagerAdapeter(mAccountManagerActivity,list,false);
		lvAccountList.setAdapter(mAccountManagerAdapeter);
		initAccount();
	}
	
	/**
	 * 初始化帐号
	 */
	public void initAccount(){
		// Reloads first, so the list read next reflects the current stored accounts.
		DefaultAccountList.getInstance().refreshAccounts();
		List<Account> list =DefaultAccountList.getInstance().getAccountList();
		//当有帐号时
		if(list!=null&&list.size()>=1){
			btnEdit.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.llAccountList).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.llNoneAccount).setVisibility(View.GONE);
			rootView.findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
			
			// The adapter's own list is cleared and refilled rather than replaced, so the bound
			// adapter sees the new rows after notifyDataSetChanged.
			mAccountManagerAdapeter.accountList.clear();
			for(int i=0 ;i<list.size(); i++){
				mAccountManagerAdapeter.accountList.add(list.get(i));
			}
			
			
			// Fewer than five accounts leaves room for more. With 3 accounts the list gets 4 rows,
			// the last an Account holding only the add_accounts text as its user name. With 5 or
			// more there is no such row and isFull is true.
			if(list.size()<5){
				
				mAccountManagerAdapeter.isFull = false;
				Account account = new Account();
				account.setUserName(mAccountManagerActivity.getResources().getString(R.string.add_accounts));
				mAccountManagerAdapeter.accountList.add(account);
			}else{
				mAccountManagerAdapeter.isFull = true;
			}
			mAccountManagerAdapeter.notifyDataSetChanged();

		}else{
			// With no accounts, the whole three_status_msg_num preference file is cleared by
			// commit. The message button and its count are hidden along with the list.
			spMsgNumber =mAccountManagerActivity.getSharedPreferences("three_status_msg_num", Context.MODE_PRIVATE);
			spMsgNumber.edit().clear().commit();
			rootView.findViewById(R.id.btnBack).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.tvMsgNum).setVisibility(View.GONE);
			rootView.findViewById(R.id.llAccountList).setVisibility(View.GONE);
			rootView.findViewById(R.id.llNoneAccount).setVisibility(View.VISIBLE);
		}
	}
	
	
	public View getView(){
		return rootView;
	}
	
	
	/**
	 * 刷新列表，用于帐号删除的状态
	 */
	public void resetLayout(boolean toggle){
		// true flips edit mode, as the edit button does: off becomes on and on becomes off. false
		// always forces it off.
		if(toggle){
			mAccountManagerAdapeter.isEditMode = !mAccountManagerAdapeter.isEditMode;
		}else{
			mAccountManagerAdapeter.isEditMode = false;
		}
		mAccountManagerAdapeter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		
		switch (v.getId()) {
		case R.id.btnOperation:
			resetLayout(true);
			break;
		case R.id.btnBack:
			// Logs the event and clears the message count through the activity before the message
			// center opens.
			Contants.analytics(mAccountManagerActivity, "ClickMessages");
			mAccountManagerActivity.clearMsgNum();
			intent =new Intent(mAccountManagerActivity,MessageCenterActivity.class);
			mAccountManagerActivity.startToNextActivity(intent);
			break;
		case R.id.rlAddAccount:
			intent =new Intent(mAccountManagerActivity,LoginActivity.class);
			// getParent returns null unless this activity is embedded in another, so this needs a
			// host. The result goes to that parent under REQUEST_CODE_ADD_ACCOUNT.
			mAccountManagerActivity.getParent().startActivityForResult(intent, Contants.REQUEST_CODE_ADD_ACCOUNT);
			break ;
		default:
			break;
		}
	}
	
	/**
	 * 还用来设置帐号的删除
	 */
	public void refreshAccountList(){
		
		// The adapter list is emptied before the reload, so deleted accounts drop out of it.
		mAccountManagerAdapeter.accountList.clear();
		
		Contants.getDefaultAccounts().refreshAccounts();
		for(Account account : Contants.getDefaultAccounts().getAccountList()){
			mAccountManagerAdapeter.accountList.add(account);
		}

		// Removing the last account also clears the set_startup_password preferences, which hold
		// the has_startup_password flag that AppLockSettingView reads.
		if(mAccountManagerAdapeter.accountList.size()==0){
			//清空密码
			spPassword =mAccountManagerActivity.getSharedPreferences("set_startup_password", Context.MODE_PRIVATE);
			spPassword.edit().clear().commit();
			//重置编辑
			btnEdit.setVisibility(View.INVISIBLE);
			// initListView binds a new adapter on an empty list and calls initAccount, which finds
			// no accounts and shows the empty-state panel.
			initListView();
		}else{
			btnEdit.setVisibility(View.VISIBLE);
			
			// Same five-account cap as initAccount, counted here from the reloaded default list
			// rather than from the adapter list.
			if(Contants.getDefaultAccounts().getAccountList().size()<5){
				mAccountManagerAdapeter.isFull = false;
				Account account = new Account();
				account.setUserName(mAccountManagerActivity.getResources().getString(R.string.add_accounts));
				mAccountManagerAdapeter.accountList.add(account);
			}else{
				mAccountManagerAdapeter.isFull = true;
			}
			mAccountManagerAdapeter.notifyDataSetChanged();
		}
	}
}
