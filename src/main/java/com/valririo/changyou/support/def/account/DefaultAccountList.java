/*
 * Keeps an in-memory account list, the default account and a lookup map keyed by user id, all
 * loaded through DefAccountsDBManager. getInstance returns one shared instance. init must run with
 * a Context before any other call, because it creates the manager and does the first load;
 * refreshAccounts reloads from the database. The delete, set-default and update calls only write
 * to the database, so callers refresh to see their effect.
 */
package com.valririo.changyou.support.def.account;

import android.content.Context;

import com.valririo.changyou.support.db.DefAccountsDBManager;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultAccountList {
	
	private static volatile DefaultAccountList instance = null;
	private List<Account> accounts;
	private DefAccountsDBManager defAccountsDBManager;
	
	private static Map<String, Account> accountsMap;
	
	private Context context;
	private Account defAccount;
	
	/**
	 * This is double-checked locking: the volatile field makes sure other threads see a fully
	 * built instance.
	 */
	public static DefaultAccountList getInstance() {
		if(instance == null) {
			synchronized (DefaultAccountList.class) {
				if(instance == null) {
					instance = new DefaultAccountList();
				}
			}
		}
		return instance;
	}
	
	public void init(Context context) {
		this.context = context;
		
		defAccountsDBManager = new DefAccountsDBManager(context);
		defAccountsDBManager.create();
		accounts = defAccountsDBManager.query();
		defAccount = defAccountsDBManager.getDefaultAccount();
		
		initAccountsMap();
	}
	
	private void initAccountsMap() {
		if(accountsMap == null) {
			accountsMap = new HashMap<String, Account>();
		}
		
		// If the query returns null, the old map entries stay. Otherwise the map is cleared and
		// refilled, and a later account with the same user id overwrites an earlier one.
		if(accounts != null) {
			accountsMap.clear();
			for (Account account : accounts) {
				accountsMap.put(account.getUserId(), account);
			}
		}
	}
	
	public void refreshAccounts() {
		accounts = defAccountsDBManager.query();
		defAccount = defAccountsDBManager.getDefaultAccount();
		
		initAccountsMap();
	}
	
	/**
	 * Adds the account to the list, saves the list and submits device info.
	 * @param account
	 */
	public void addAccount(Account account) {
		accounts.add(account);
		defAccountsDBManager.add(accounts);
		// The whole list goes to the manager, not just the new account. The map is not updated
		// here, so getAccount misses this account until refreshAccounts or setAccountMap runs.
		Utils.submitDeviceInfo(context, account);
	}
	
	public void deleteAccount(Account account) {
		defAccountsDBManager.deleteAccount(account);	
	}
	
	public void setDefaultAccount(Account account) {
		defAccountsDBManager.setDefaultAccount(account);
		Utils.submitDeviceInfo(context, account);
	}
	
	public List<Account> getAccountList(){
		return accounts;
	}
	
	public Account getDefaultAccount() {
		return defAccount;
	}
	
	public void closeDB() {
		if(defAccountsDBManager != null) {
			defAccountsDBManager.closeDB();
		}
	}
	
	public Account getAccount(String userId) {
		return accountsMap.get(userId);
	}
	
	public void updateAccountInfo(Account account) {
		if(account != null) {
			defAccountsDBManager.updateAccount(account);	
		}
	}
	
	
	public void setAccountMap(String userId, Account account) {
		accountsMap.put(userId, account);
	}
	
	
	/**
	 * Gives an empty string for an unknown user id, and also for a token that StringUtil reports
	 * as empty or blank.
	 */
	public String getUserToken(String userId) {
		String result = "";
		Account account = accountsMap.get(userId);
	    if(account == null){
	    	result = "";
	    }else {
			result = account.getUserToken();
			if(StringUtil.isEmptyAndBlank(result)){
				result = "";
			}
	    }
		return result;
	}
}
