/*
 * Keeps message-center entries in an SQLite table named messages, matched by messageID.
 * getInstance builds one shared instance on first use, and its helper and connection sit in static
 * fields. add inserts only ids that are not yet stored; setStatus and the delete methods change
 * rows by id. query, getMessagesFromType and getMessagesFromStatus turn rows back into
 * MessageCenterResponse objects column by column. create adds the table if it is absent, and the
 * other methods expect it to exist.
 */
package com.valririo.changyou.support.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.http.response.MessageCenterResponse;

import java.util.ArrayList;
import java.util.List;

public class MessagesDBManager {

	private static DatabaseHelper dbHelper;

	private static SQLiteDatabase dataBase;
	/**
	 * volatile so a thread passing the unlocked check in getInstance sees a fully built instance.
	 */
	private static volatile MessagesDBManager instance;

	public MessagesDBManager(Context context) {
		dbHelper = new DatabaseHelper(context);
		dataBase = dbHelper.getWritableDatabase();
	}
	
	/**
	 * Double-checked locking: the outer null check skips the lock once the instance exists, and
	 * the inner one stops two threads that both saw null from each building an instance. Only the
	 * context from the first call is used.
	 */
	public static MessagesDBManager getInstance(Context context) {
		if (instance == null) {
			// 此处需要同步
			synchronized (ImageLoader.class) {
				// 此处还需要一次判空
				if (instance == null) {
					instance = new MessagesDBManager(context);
				}
			}
		}
		return instance;
	}
	

	public void create() {
		dataBase.execSQL("CREATE TABLE IF NOT EXISTS messages(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " type VARCHAR, messageID VARCHAR,"
				+ " title VARCHAR, time VARCHAR,"
				+ " status SMALLINT, imageUrl VARCHAR,"
				+ " desc VARCHAR" + ")");

	}

	/**
	 * Inserts each message whose messageID is not yet stored, all in one transaction; messages
	 * already present are skipped, not updated. Example: with id a stored, input [a, b] inserts
	 * only b.
	 */
	public void add(List<MessageCenterResponse> messages) {
		dataBase.beginTransaction();
		Cursor cursor = null;
		try {
			for (MessageCenterResponse newMessage : messages) {
				cursor = dataBase.rawQuery(
						"SELECT * FROM messages WHERE messageID=?",
						new String[] { newMessage.getStrMessId() });
				if (cursor.getCount() <= 0) {
					Contants.getLogUtilInstance().e("Add Id = " + newMessage.getStrMessId() + "    Title = " + newMessage.getStrTitle());
					// Positional values follow create's column order: NULL for _id, then type,
					// messageID, title, time, status, imageUrl, desc.
					dataBase.execSQL(
							"INSERT INTO messages VALUES(NULL, ?, ?, ?, ?, ?, ?, ?)",
							new Object[] { newMessage.getStrType(),
									newMessage.getStrMessId(),
									newMessage.getStrTitle(),
									newMessage.getStrTime(),
									newMessage.getIntStatus(),
									newMessage.getStrImgUrl(),
									newMessage.getStrDesc() });
				}
				cursor.close();
			}
			// Without this call endTransaction discards every insert of the batch.
			dataBase.setTransactionSuccessful();
		} finally {
			dataBase.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns every stored message, an empty list when none exist, and null only when
	 * queryTheCursor failed.
	 */
	public List<MessageCenterResponse> query() {
		List<MessageCenterResponse> messages = new ArrayList<MessageCenterResponse>();
		Cursor cursor = this.queryTheCursor();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				MessageCenterResponse message = new MessageCenterResponse();
				message.setStrImgUrl(cursor.getString(cursor
						.getColumnIndex("imageUrl")));
				message.setIntStatus(cursor.getInt(cursor
						.getColumnIndex("status")));
				message.setStrMessId(cursor.getString(cursor
						.getColumnIndex("messageID")));
				message.setStrTime(cursor.getString(cursor
						.getColumnIndex("time")));
				message.setStrTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				message.setStrType(cursor.getString(cursor
						.getColumnIndex("type")));
				message.setStrDesc(cursor.getString(cursor
						.getColumnIndex("desc")));

				messages.add(message);
				Contants.getLogUtilInstance().e("Get Id = " + message.getStrMessId() + "    Title = " + message.getStrTitle());
			}
			cursor.close();
			return messages;
		}
		return null;
	}

	/**
	 * Writes only the status into the row with the message's id; the other columns stay as stored.
	 */
	public void setStatus(MessageCenterResponse message) {
		ContentValues cv = new ContentValues();
		cv.put("status", message.getIntStatus());
		dataBase.update("messages", cv, "messageID = ?",
				new String[] { message.getStrMessId() });
	}

	public void deleteMessage(MessageCenterResponse message) {
		dataBase.delete("messages", "messageID = ?",
				new String[] { message.getStrMessId() });
	}
	
	/**
	 * Builds one "?" per message joined by commas and binds the ids in the same order, so three
	 * messages run "in (?,?,?)" with three ids.
	 */
	public void deleteMessages(List<MessageCenterResponse> deleteMessages){
		StringBuffer sbMsgIds = new StringBuffer();
		// 用占位符绑定消息id
		Object[] msgIds = new Object[deleteMessages.size()];
		for (int i = 0; i < deleteMessages.size(); i++) {
			sbMsgIds.append("?");
			msgIds[i] = deleteMessages.get(i).getStrMessId();
			// A comma is added only when another id follows, so none trails the last placeholder.
			if(deleteMessages.size() > i + 1){
				sbMsgIds.append(",");
			}
		}
		dataBase.execSQL("delete from messages where messageID in (" + sbMsgIds.toString() + ")", msgIds);
	}


	/**
	 * Matches type exactly and returns an empty list when no row matches.
	 */
	public List<MessageCenterResponse> getMessagesFromType(String type) {
		List<MessageCenterResponse> messages = new ArrayList<MessageCenterResponse>();
		Cursor cursor = dataBase.rawQuery("SELECT * FROM messages WHERE type=?",
				new String[] { type });
		while (cursor.moveToNext()) {
			MessageCenterResponse message = new MessageCenterResponse();
			message.setStrImgUrl(cursor.getString(cursor
					.getColumnIndex("imageUrl")));
			message.setIntStatus(cursor.getInt(cursor.getColumnIndex("status")));
			message.setStrMessId(cursor.getString(cursor
					.getColumnIndex("messageID")));
			message.setStrTime(cursor.getString(cursor.getColumnIndex("time")));
			message.setStrTitle(cursor.getString(cursor.getColumnIndex("title")));
			message.setStrType(cursor.getString(cursor.getColumnIndex("type")));
			message.setStrDesc(cursor.getString(cursor.getColumnIndex("desc")));

			messages.add(message);
		}
		cursor.close();
		return messages;
	}

	public List<MessageCenterResponse> getMessagesFromStatus(int status) {
		List<MessageCenterResponse> messages = new ArrayList<MessageCenterResponse>();
		// The status is bound as its decimal text, so 1 becomes "1" and is compared with the
		// SMALLINT status column.
		Cursor cursor = dataBase.rawQuery(
				"SELECT * FROM messages WHERE status=?",
				new String[] { String.valueOf(status) });
		while (cursor.moveToNext()) {
			MessageCenterResponse message = new MessageCenterResponse();
			message.setStrImgUrl(cursor.getString(cursor
					.getColumnIndex("imageUrl")));
			message.setIntStatus(cursor.getInt(cursor.getColumnIndex("status")));
			message.setStrMessId(cursor.getString(cursor
					.getColumnIndex("messageID")));
			message.setStrTime(cursor.getString(cursor.getColumnIndex("time")));
			message.setStrTitle(cursor.getString(cursor
					.getColumnIndex("title")));
			message.setStrType(cursor.getString(cursor.getColumnIndex("type")));
			message.setStrDesc(cursor.getString(cursor.getColumnIndex("desc")));

			messages.add(message);
		}
		cursor.close();
		return messages;
	}

	/**
	 * Returns null if the query throws; the caller must close a returned cursor.
	 */
	public Cursor queryTheCursor() {
		Cursor cursor = null;
		try {
			cursor = dataBase.rawQuery("SELECT * FROM messages", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Closes the static connection that every instance shares, and prints any error instead of
	 * throwing it.
	 */
	public void closeDB() {
		try {
			dataBase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
