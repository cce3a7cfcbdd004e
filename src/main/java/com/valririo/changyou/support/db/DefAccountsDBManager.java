/*
 * Stores Account objects in an SQLite table named account, matched by userId, and reads them back.
 * The email, userToken, phoneNumber and userName columns pass through Encrypt3Des.encrypt on every
 * write and decrypt on every read; the other columns are stored as given. The constructor opens a
 * writable database; create adds the table if it is absent, and the other methods expect it to
 * exist. The default account is the row whose isDefault is 1: setDefaultAccount moves that mark
 * and getDefaultAccount reads it.
 */
package com.valririo.changyou.support.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.util.security.Encrypt3Des;

import java.util.ArrayList;
import java.util.List;

public class DefAccountsDBManager {

	private DatabaseHelper dbHelper;

	/**
	 * Opened once in the constructor and shared by every method until closeDB closes it.
	 */
	private SQLiteDatabase dataBase;

	public DefAccountsDBManager(Context context) {
		dbHelper = new DatabaseHelper(context);
		dataBase = dbHelper.getWritableDatabase();
	}

	public void create() {
		dataBase.execSQL("CREATE TABLE IF NOT EXISTS account(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " userId       VARCHAR, email        VARCHAR,"
				+ " game         VARCHAR, area         VARCHAR,"
				+ " server       VARCHAR, role         VARCHAR,"
				+ " userToken    VARCHAR, phoneNumber  VARCHAR,"
				+ " userName     VARCHAR, gameId       VARCHAR,"
				+ " areaId       VARCHAR, serverId     VARCHAR,"
				+ " isVerified   SMALLINT,"
				+ "isDefault    SMALLINT, headPicUrl  VARCHAR)");

	}

	/**
	 * Upserts each account by userId inside one transaction: an existing row is rewritten through
	 * updateAccount, otherwise a new row is inserted. Example: given accounts 1 and 2 where only 1
	 * is stored, row 1 is updated and row 2 inserted. If a query or insert throws, the transaction
	 * ends without being marked successful, so none of the batch is kept.
	 */
	public void add(List<Account> accounts) {
		Cursor cursor = null;
		dataBase.beginTransaction();
		try {
			Encrypt3Des encrypt3Des = new Encrypt3Des();
			for (Account newAccount : accounts) {
				cursor = dataBase.rawQuery(
						"SELECT * FROM account WHERE userId=?",
						new String[] { newAccount.getUserId() });
				if (cursor.getCount() > 0) {
					try {
						// A failure while updating one account is printed and skipped, so the rest
						// of the batch still commits.
						updateAccount(newAccount);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Values are positional and must follow the column order in create: NULL lets
					// _id autoincrement, then userId, email, game, area, server, role, userToken,
					// phoneNumber, userName, gameId, areaId, serverId, isVerified, isDefault,
					// headPicUrl.
					dataBase.execSQL(
							"INSERT INTO account VALUES(NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
							new Object[] { newAccount.getUserId(),
									encrypt3Des.encrypt(newAccount.getEmail()),
									newAccount.getGame(), newAccount.getArea(),
									newAccount.getServer(), newAccount.getRole(),
									encrypt3Des.encrypt(newAccount.getUserToken()),
									encrypt3Des.encrypt(newAccount.getPhoneNumber()),
									encrypt3Des.encrypt(newAccount.getUserName()),
									newAccount.getGameId(), newAccount.getAreaId(),
									newAccount.getServerId(), newAccount.getIsVerifiedValue(),
									newAccount.getIsDefaultValue(), newAccount.getHeadPicUrl() });
				}
				// Each lookup cursor is closed before the next query replaces the variable; the
				// finally block covers a cursor left open when an exception breaks the loop.
				cursor.close();
			}
			// Marking success before endTransaction is what commits the inserts and updates.
			dataBase.setTransactionSuccessful();
		} finally {
			dataBase.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Reads every row into a new Account and decrypts the four encrypted columns. Returns an empty
	 * list when the table has no rows, and null only when queryTheCursor failed and gave no
	 * cursor.
	 */
	public List<Account> query() {
		List<Account> accounts = new ArrayList<Account>();
		Cursor cursor = this.queryTheCursor();
		if (cursor != null) {
			Encrypt3Des encrypt3Des = new Encrypt3Des();
			while (cursor.moveToNext()) {
				Account account = new Account();
				// Each column is looked up by name, and a missing column gives index -1, so the
				// check falls back to "" for text or 0 for the flags. Example: a table without
				// headPicUrl yields "" as every account's picture.
				account.setUserId(cursor.getColumnIndex("userId") >= 0
						&& cursor.getColumnIndex("userId") < cursor
								.getColumnCount() ? cursor.getString(cursor
						.getColumnIndex("userId")) : "");
				account.setUserName(cursor.getColumnIndex("userName") >= 0
						&& cursor.getColumnIndex("userName") < cursor
								.getColumnCount() ? encrypt3Des.decrypt(cursor
						.getString(cursor.getColumnIndex("userName"))) : "");
				account.setGame(cursor.getColumnIndex("game") >= 0
						&& cursor.getColumnIndex("game") < cursor
								.getColumnCount() ? cursor.getString(cursor
						.getColumnIndex("game")) : "");
				account.setGameId(cursor.getColumnIndex("gameId") >= 0
						&& cursor.getColumnIndex("gameId") < cursor
								.getColumnCount() ? cursor.getString(cursor
						.getColumnIndex("gameId")) : "");
				account.setArea(cursor.getColumnIndex("area") >= 0
						&& cursor.getColumnIndex("area") < cursor
								.getColumnCount() ? cursor.getString(cursor
						.getColumnIndex("area")) : "");
				account.setAreaId(cursor.getColumnIndex("areaId") >= 0
						&& cursor.getColumnIndex("areaId") < cursor
								.getColumnCount() ? cursor.getString(cursor
						.getColumnIndex("areaId")) : "");
				account.setServer(cursor.getColumnIndex("server") >= 0
						&& cursor.getColumnIndex("server") < cursor
								.getColumnCount() ? cursor.getString(cursor
						.getColumnIndex("server")) : "");
				account.setServerId(cursor.getColumnIndex("serverId") >= 0
						&& cursor.getColumnIndex("serverId") < cursor
								.getColumnCount() ? cursor.getString(cursor
						.getColumnIndex("serverId")) : "");
				account.setRole(cursor.getColumnIndex("role") >= 0
						&& cursor.getColumnIndex("role") < cursor
								.getColumnCount() ? cursor.getString(cursor
						.getColumnIndex("role")) : "");
				account.setIsDefault(cursor.getColumnIndex("isDefault") >= 0
						&& cursor.getColumnIndex("isDefault") < cursor
								.getColumnCount() ? cursor.getInt(cursor
						.getColumnIndex("isDefault")) : 0);
				account.setEmail(cursor.getColumnIndex("email") >= 0
						&& cursor.getColumnIndex("email") < cursor
								.getColumnCount() ? encrypt3Des.decrypt(cursor
						.getString(cursor.getColumnIndex("email"))) : "");
				account.setUserToken(cursor.getColumnIndex("userToken") >= 0
						&& cursor.getColumnIndex("userToken") < cursor
								.getColumnCount() ? encrypt3Des.decrypt(cursor
						.getString(cursor.getColumnIndex("userToken"))) : "");
				account.setPhoneNum(cursor.getColumnIndex("phoneNumber") >= 0
						&& cursor.getColumnIndex("phoneNumber") < cursor
								.getColumnCount() ? encrypt3Des
						.decrypt(cursor.getString(cursor
								.getColumnIndex("phoneNumber"))) : "");
				account.setIsVerified(cursor.getColumnIndex("isVerified") >= 0
						&& cursor.getColumnIndex("isVerified") < cursor
								.getColumnCount() ? cursor.getInt(cursor
						.getColumnIndex("isVerified")) : 0);
				account.setHeadPicUrl(cursor.getColumnIndex("headPicUrl") >= 0
						&& cursor.getColumnIndex("headPicUrl") < cursor
								.getColumnCount() ? cursor.getString(cursor
						.getColumnIndex("headPicUrl")) : "");

				accounts.add(account);
			}
			// The cursor is closed here because this method took it from queryTheCursor.
			cursor.close();
			return accounts;
		}
		return null;
	}

	/**
	 * 
	 * @param account
	 *            新的账户
	 */
	public void repeatAccount(Account account) {
		// Rewrites the row with the same userId from the given account, as updateAccount does,
		// except that isDefault is not written, so the row keeps its current default mark. A null
		// account or an unmatched userId changes nothing.
		ContentValues accountcv = new ContentValues();
		if (account != null) {
			Encrypt3Des encrypt3Des = new Encrypt3Des();
			accountcv.put("userName", encrypt3Des.encrypt(account.getUserName()));
			accountcv.put("game", account.getGame());
			accountcv.put("gameId", account.getGameId());
			accountcv.put("area", account.getArea());
			accountcv.put("areaId", account.getAreaId());
			accountcv.put("server", account.getServer());
			accountcv.put("serverId", account.getServerId());
			accountcv.put("role", account.getRole());
			accountcv.put("email", encrypt3Des.encrypt(account.getEmail()));
			accountcv.put("userToken",
					encrypt3Des.encrypt(account.getUserToken()));
			accountcv.put("phoneNumber",
					encrypt3Des.encrypt(account.getPhoneNumber()));
			accountcv.put("isVerified", account.isVerified());
			accountcv.put("headPicUrl", account.getHeadPicUrl());

			dataBase.update("account", accountcv, "userId = ?",
					new String[]{account.getUserId()});
		}
	}
	
	/**
	 * 
	 * @param account
	 *            新的账户
	 */
	public void updateAccount(Account account) {
		// Overwrites every column except _id and userId on the row matching the account's userId,
		// including isDefault, so it can set or clear the mark without touching other rows. A null
		// account does nothing.
		ContentValues accountcv = new ContentValues();
		if (account != null) {
			Encrypt3Des encrypt3Des = new Encrypt3Des();
			accountcv.put("userName", encrypt3Des.encrypt(account.getUserName()));
			accountcv.put("game", account.getGame());
			accountcv.put("gameId", account.getGameId());
			accountcv.put("area", account.getArea());
			accountcv.put("areaId", account.getAreaId());
			accountcv.put("server", account.getServer());
			accountcv.put("serverId", account.getServerId());
			accountcv.put("role", account.getRole());
			accountcv.put("isDefault", account.isDefault());
			accountcv.put("email", encrypt3Des.encrypt(account.getEmail()));
			accountcv.put("userToken",
					encrypt3Des.encrypt(account.getUserToken()));
			accountcv.put("phoneNumber",
					encrypt3Des.encrypt(account.getPhoneNumber()));
			accountcv.put("isVerified", account.isVerified());
			accountcv.put("headPicUrl", account.getHeadPicUrl());

			dataBase.update("account", accountcv, "userId = ?",
					new String[]{account.getUserId()});
		}
	}

	/**
	 * Clears isDefault on the row getDefaultAccount finds, then sets it on the given account's
	 * row. In that order a row that was already default still ends marked. Example: A is default
	 * and B is passed, so A becomes 0 and B becomes 1. The two updates run outside a transaction,
	 * and the account must not be null.
	 */
	public void setDefaultAccount(Account account) {
		ContentValues newAccountcv = new ContentValues();
		ContentValues oldAccountcv = new ContentValues();
		Account oldAccount = getDefaultAccount();
		newAccountcv.put("isDefault", 1);
		oldAccountcv.put("isDefault", 0);
		if (oldAccount != null) {
			dataBase.update("account", oldAccountcv, "userId = ?",
					new String[]{oldAccount.getUserId()});
		}
		dataBase.update("account", newAccountcv, "userId = ?",
				new String[]{account.getUserId()});
	}

	/**
	 * If the deleted row was the default, no row is marked until setDefaultAccount runs again.
	 */
	public void deleteAccount(Account account) {
		dataBase.delete("account", "userId = ?",
				new String[]{account.getUserId()});
	}

	/**
	 * Returns the first row with isDefault=1 as an Account with decrypted fields, or null when no
	 * row is marked. Unlike query, it expects every column to exist.
	 */
	public Account getDefaultAccount() {
		Account account = null;
		Cursor cursor = dataBase.rawQuery(
				"SELECT * FROM account WHERE isDefault=?",
				new String[]{String.valueOf(1)});
		Encrypt3Des encrypt3Des = new Encrypt3Des();
		if (cursor.moveToNext()) {
			account = new Account();
			account.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			account.setUserName(encrypt3Des.decrypt(cursor.getString(cursor
					.getColumnIndex("userName"))));
			account.setGame(cursor.getString(cursor.getColumnIndex("game")));
			account.setGameId(cursor.getString(cursor.getColumnIndex("gameId")));
			account.setArea(cursor.getString(cursor.getColumnIndex("area")));
			account.setAreaId(cursor.getString(cursor.getColumnIndex("areaId")));
			account.setServer(cursor.getString(cursor.getColumnIndex("server")));
			account.setServerId(cursor.getString(cursor
					.getColumnIndex("serverId")));
			account.setRole(cursor.getString(cursor.getColumnIndex("role")));
			account.setIsDefault(cursor.getInt(cursor
					.getColumnIndex("isDefault")));
			account.setEmail(encrypt3Des.decrypt(cursor.getString(cursor
					.getColumnIndex("email"))));
			account.setUserToken(encrypt3Des.decrypt(cursor.getString(cursor
					.getColumnIndex("userToken"))));
			account.setPhoneNum(encrypt3Des.decrypt(cursor.getString(cursor
					.getColumnIndex("phoneNumber"))));
			account.setIsVerified(cursor.getInt(cursor
					.getColumnIndex("isVerified")));
			account.setHeadPicUrl(cursor.getString(cursor
					.getColumnIndex("headPicUrl")));
		}
		cursor.close();
		return account;
	}

	/**
	 * Returns a cursor over all rows, or null if the query throws; the caller owns the cursor and
	 * must close it, as query does.
	 */
	public Cursor queryTheCursor() {
		Cursor cursor = null;
		try {
			cursor = dataBase.rawQuery("SELECT * FROM account", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Errors while closing are printed, not thrown.
	 */
	public void closeDB() {
		try {
			dataBase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
