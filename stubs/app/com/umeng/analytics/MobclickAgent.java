package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Umeng analytics SDK, which cannot be had here. It has the members the app
 * calls and records what it is given (events, pages, sessions) instead of sending anything.
 */
public class MobclickAgent {
	private static final List<String> records = Collections.synchronizedList(new ArrayList<String>());
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void onEvent(Context context, String eventId) {
		record("event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		record("event " + eventId + " " + label);
	}

	public static void onPageStart(String page) {
		record("pageStart " + page);
	}

	public static void onPageEnd(String page) {
		record("pageEnd " + page);
	}

	public static void onResume(Context context) {
		record("resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("pause " + context.getClass().getSimpleName());
	}

	/** What was recorded so far, oldest first. */
	public static List<String> getRecords() {
		synchronized (records) {
			return new ArrayList<String>(records);
		}
	}

	/**
	 * Records only go to this list and, in debug mode, to standard output; the Umeng SDK sends
	 * them to its servers.
	 */
	private static void record(String what) {
		records.add(what);
		if (debugMode) {
			System.out.println("MobclickAgent: " + what);
		}
	}
}
