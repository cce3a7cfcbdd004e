/*
 * Keeps one controller per tab id, in the order the tabs were first started. startActivity builds
 * a tab on its first use and afterwards only switches to it. The resumed flag, set by
 * dispatchResume and cleared by dispatchPause, decides whether a switch also pauses the old tab
 * and resumes the new one. The getters read the same map and currentId. Stop, destroy and state
 * saving do nothing, so tabs are never stopped or destroyed and no state is restored.
 */
package com.valririo.changyou.support.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tab activities of a TabActivity, as a device runs them: Robolectric cannot launch embedded
 * activities through ActivityThread, so each tab's activity is built by Robolectric with the
 * TabActivity as its parent, and only the current tab's activity is resumed.
 */
@Implements(LocalActivityManager.class)
public class HostLocalActivityManager {
	private final Map<String, ActivityController<? extends Activity>> tabs = new LinkedHashMap<>();
	private Activity parent;
	private String currentId;
	private boolean resumed;

	@Implementation
	protected void __constructor__(Activity parent, boolean singleMode) {
		this.parent = parent;
	}

	@Implementation
	protected void dispatchCreate(Bundle state) {
	}

	@Implementation
	@SuppressWarnings("unchecked")
	protected Window startActivity(String id, Intent intent) throws Exception {
		ActivityController<? extends Activity> tab = tabs.get(id);
		ActivityController<? extends Activity> old = currentId == null ? null : tabs.get(currentId);
		// Only a resumed host pauses its old tab; switching to the tab that is already current
		// pauses nothing.
		if (old != null && old != tab && resumed) {
			old.pause();
		}
		if (tab == null) {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			tab = Robolectric.buildActivity(type, intent);
			// With mParent set, the tab's startActivityForResult goes to the main screen's
			// startActivityFromChild, which tags the request with mEmbeddedID; ActivityGroup later
			// hands the result to getActivity(that id), so both fields must be set before create.
			ReflectionHelpers.setField(Activity.class, tab.get(), "mParent", parent);
			((ShadowActivity) Shadow.extract(tab.get())).setParent(parent);
			ReflectionHelpers.setField(Activity.class, tab.get(), "mEmbeddedID", id);
			// Created and started but not resumed here; resuming is left to the check below or to
			// dispatchResume.
			tab.create().start().postCreate(null);
			tabs.put(id, tab);
		}
		currentId = id;
		// A tab started while the host is paused waits for dispatchResume; with the host resumed,
		// a new or changed tab resumes at once, and the first tab started has no old tab to
		// compare with.
		if (resumed && old != tab) {
			tab.resume();
		}
		return tab.get().getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return currentId == null ? null : tabs.get(currentId).get();
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> tab = tabs.get(id);
		return tab == null ? null : tab.get();
	}

	@Implementation
	protected void dispatchResume() {
		resumed = true;
		// With no tab started yet, nothing resumes now, but the flag makes the first startActivity
		// resume its tab.
		if (currentId != null) {
			tabs.get(currentId).resume();
		}
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		// The resumed check keeps a second pause in a row from pausing the tab again.
		if (resumed && currentId != null) {
			tabs.get(currentId).pause();
		}
		resumed = false;
	}

	@Implementation
	protected void dispatchStop() {
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
	}

	@Implementation
	protected Bundle saveInstanceState() {
		return null;
	}
}
