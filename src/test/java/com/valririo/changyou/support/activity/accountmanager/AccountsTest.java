/*
 * Base class of the accounts tests, built on AppTest. It keeps the launched main screen in main
 * and reaches its tabs through the TabHost, whose content activities run under main's
 * LocalActivityManager. Screens a tab starts for a result are therefore read from main's shadow.
 * opened pops such a request, keeps it in request and launches the target. returnTo later feeds
 * the finished screen's result back to the starter, in place of the framework delivering it. The
 * other helpers are view lookups and store checks shared by the subclasses.
 */
package com.valririo.changyou.support.activity.accountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valririo.changyou.support.AppTest;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.MainActivity;
import com.valririo.changyou.support.db.DefAccountsDBManager;
import com.valririo.changyou.support.def.account.Account;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

/** Helpers of the accounts tab's tests: the tab in the main screen, results handed back. */
public abstract class AccountsTest extends AppTest {
	/**
	 * Set by openMain. tab and openAccountsTab use it, so openMain must run first.
	 */
	protected MainActivity main;
	/** The request that opened the screen that {@link #opened} launched last. */
	protected ShadowActivity.IntentForResult request;

	/** Starts the main screen and taps the accounts tab. */
	protected AccountManagerActivity openAccountsTab() {
		openMain();
		return (AccountManagerActivity) tab(0);
	}

	/** Starts the main screen (on the tools tab). */
	protected void openMain() {
		main = launch(MainActivity.class);
		// Intents main started while launching are dropped, so opened and next only see screens
		// the test's own taps start.
		shadow(main).clearNextStartedActivities();
	}

	/** Taps the main screen's tab. */
	protected Activity tab(int index) {
		// The tab's view is clicked as a user would. The current activity of the local manager is
		// then the tab content now shown.
		click(main.getTabHost().getTabWidget().getChildTabViewAt(index));
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Opens the screen that the activity (or, for a tab, the main screen) started for a result. */
	protected <T extends Activity> T opened(Activity from, Class<T> expected) {
		// Popping the request consumes it. The test fails with the intent actually found when
		// nothing was started for a result or another screen was.
		request = shadow(from).getNextStartedActivityForResult();
		if (request == null || !expected.getName().equals(request.intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to be started for a result, got "
					+ (request == null ? null : request.intent));
		}
		// The same start may also sit in the plain started queue. A filterEquals match is popped
		// there too, so a later next or getNextStartedActivity does not see this screen again.
		Intent plain = shadow(from).peekNextStartedActivity();
		if (plain != null && plain.filterEquals(request.intent)) {
			shadow(from).getNextStartedActivity();
		}
		// The target is launched with the request's own intent, so it gets the extras the app
		// sent.
		return launch(expected, request.intent);
	}

	/** Hands the finished screen's result to the one that started it, as Android does. */
	protected void returnTo(Activity from, ShadowActivity.IntentForResult request, Activity finished) {
		// The finished screen must have called finish. Its result code and intent are then passed
		// to the starter, and idle runs the onActivityResult work.
		assertTrue(finished.getClass().getSimpleName() + " finished", finished.isFinishing());
		shadow(from).receiveResult(request.intent, shadow(finished).getResultCode(),
				shadow(finished).getResultIntent());
		idle();
	}

	protected void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The dialog's text once a reply has shown it. */
	protected String awaitDialog() {
		// Replies arrive asynchronously. Waiting for a dialog with tvContent skips dialogs without
		// a message, such as chooser lists.
		waitUntil("a message", () -> shownDialog() != null && shownDialog().findViewById(R.id.tvContent) != null);
		return dialogText(R.id.tvContent);
	}

	protected View row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.lvAccountList);
		// getChildAt counts only shown children, so the adapter position is offset by the first
		// visible one. A row scrolled out of view yields null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	protected int rows(Activity activity) {
		// getCount counts adapter items, including the tab's add row and rows not on screen.
		return ((ListView) activity.findViewById(R.id.lvAccountList)).getCount();
	}

	protected void assertDefault(String userID) {
		// Every stored account must be the default exactly when its id matches. For an id not
		// stored, all accounts must be non-default.
		for (Account account : new DefAccountsDBManager(app).query()) {
			assertEquals(account.getUserId() + " default", account.getUserId().equals(userID), account.isDefault());
		}
	}

	/** The activity's shadow; the main screen's TabActivity has the test host's one. */
	protected static ShadowActivity shadow(Activity activity) {
		return (ShadowActivity) Shadow.extract(activity);
	}

	/** The app's start intent of a screen, with extras. */
	protected Intent intent(Class<?> screen) {
		return new Intent(app, screen);
	}
}
