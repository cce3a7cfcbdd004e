/*
 * SQLiteOpenHelper for the single file support.db at version 1. The managers open databases
 * through it, and the helper creates or changes no schema itself.
 */
package com.valririo.changyou.support.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's one database file, shared by DefAccountsDBManager and MessagesDBManager. Each
 * manager creates its own table in create() (CREATE TABLE IF NOT EXISTS), so there is nothing to
 * do here when the file is new.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "support.db";
	/**
	 * Raising this makes SQLiteOpenHelper call the empty onUpgrade; existing tables stay as they
	 * are, since CREATE TABLE IF NOT EXISTS skips them.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
