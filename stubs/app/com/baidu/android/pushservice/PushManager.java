package com.baidu.android.pushservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Baidu push SDK, which cannot be had here. It keeps the tags the app sets and
 * deletes, and pushes nothing.
 */
public class PushManager {
	private static final Set<String> tags = new LinkedHashSet<String>();

	/**
	 * Tags only go into a static set here; Baidu's sends them to its server.
	 */
	public static synchronized void setTags(Context context, List<String> list) {
		tags.addAll(list);
	}

	public static synchronized void delTags(Context context, List<String> list) {
		tags.removeAll(list);
	}

	/** The tags set now, in the order they were first set. */
	public static synchronized List<String> getTags() {
		return new ArrayList<String>(tags);
	}
}
