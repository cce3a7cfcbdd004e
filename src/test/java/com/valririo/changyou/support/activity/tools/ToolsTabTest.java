/*
 * Gives the tools-tab tests their steps, on top of AppTest. openTools builds the main screen and
 * keeps its controller in a field that startedForResult, result and comeBack all use, so openTools
 * must run first. A request started from the tab is read through the main screen's shadow, and its
 * result is returned there, because the tab's activity reaches other screens through its parent.
 * The other helpers open the next screen, fill fields, read switches and answer message dialogs.
 */
package com.valririo.changyou.support.activity.tools;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valririo.changyou.support.AppTest;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.MainActivity;
import com.valririo.changyou.support.util.ui.widget.SlipButton;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tools-tab tests: the main screen opens on the tools tab, as after the intro (the
 * guide already seen).
 */
public abstract class ToolsTabTest extends AppTest {
	/**
	 * Null until openTools runs.
	 */
	private ActivityController<MainActivity> main;

	protected ToolsActivity openTools() {
		// Written before the activity is built, so the main screen reads it during setup.
		app.getSharedPreferences("has_show_guide", 0).edit().putBoolean("has_show_guide", true).commit();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		// The tools tab is the current tab right after setup; a ClassCastException here means
		// another tab's activity is current.
		return (ToolsActivity) main.get().getLocalActivityManager().getCurrentActivity();
	}

	/** The activity's shadow; the main screen's TabActivity has the test host's one. */
	protected static ShadowActivity shadow(Activity activity) {
		return (ShadowActivity) Shadow.extract(activity);
	}

	/** What the tab (through the main screen) or another screen started last for a result. */
	protected IntentForResult startedForResult(Activity from) {
		// An embedded activity's startActivityForResult goes through its parent, so the request is
		// recorded on the main screen's shadow, not on the tab's.
		return shadow(from instanceof ToolsActivity ? main.get() : from).getNextStartedActivityForResult();
	}

	/** Hands a screen's result back to the tab (through the main screen) or the screen that asked. */
	protected void result(Activity to, IntentForResult request, int resultCode, Intent data) {
		// The result goes to the same activity the request was recorded on, matched by the
		// request's intent; idling lets the app's reaction run before the test checks it.
		shadow(to instanceof ToolsActivity ? main.get() : to).receiveResult(request.intent, resultCode, data);
		idle();
	}

	/** Leaves the main screen for another one and comes back to it. */
	protected void comeBack() {
		// The main screen passes pause and resume on to its local activity manager, so the current
		// tab also goes through onPause and onResume.
		main.pause().stop().restart().start().resume();
		idle();
	}

	/** Opens the screen started last, which must be of the given class. */
	protected <T extends Activity> T nextScreen(Class<T> expected) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Matching is by the component's class name; the failure message shows what was started
		// instead, or null when nothing was.
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to be started, got " + intent);
		}
		return launch(expected, intent);
	}

	/** The tools state of an account in the stand-in. */
	protected JSONObject toolsUser(String userID) throws Exception {
		// Reads the backend's live tools data, so it shows what the app's calls changed;
		// getJSONObject throws if the account has no entry.
		return backend.state.data("tools").getJSONObject("users").getJSONObject(userID);
	}

	/** The switch's position as the user sees it. */
	protected static boolean checked(SlipButton button) {
		// Read by reflection from SlipButton's isChecked field, so a rename of that field fails
		// only when the test runs.
		return ReflectionHelpers.getField(button, "isChecked");
	}

	/**
	 * Sets the text directly, with no key events; the id must belong to a TextView on that screen.
	 */
	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Waits for the message dialog and returns its text. */
	protected String message() {
		// A dialog counts only once it has the confirm button, so another dialog showing first
		// does not end the wait.
		waitUntil("a message", () -> shownDialog() != null && shownDialog().findViewById(R.id.btnConfirm) != null);
		return dialogText(R.id.tvContent);
	}

	/** Closes the message dialog. */
	protected void ok() {
		// Does not wait: call it after message(), while that dialog is still showing.
		click(shownDialog().findViewById(R.id.btnConfirm));
	}
}
