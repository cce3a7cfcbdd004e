/*
 * Each test gets the Robolectric application, resets the app's static state and starts a new
 * BackendServer, which stopBackend stops afterwards. Helpers launch activities, follow the intents
 * they start, drive clicks and dialogs, and run the main looper. idle handles work due now, and
 * waitUntil handles replies that take real time.
 */
package com.valririo.changyou.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.activity.MainActivity;
import com.valririo.changyou.support.db.DefAccountsDBManager;
import com.valririo.changyou.support.db.MessagesDBManager;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/**
 * Base of the tests: the app runs in Robolectric against a fresh backend stand-in on loopback,
 * with the process-wide state of an earlier test cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected BackendServer backend;
	protected Application app;

	@Before
	public void startBackend() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// These fields are static, so they would keep an earlier test's values in the same JVM;
		// each is reset before the app starts.
		Contants.isStarted = false;
		Contants.hasNewVersion = false;
		Contants.FROM = 10;
		Contants.setNotification(null);
		Contants.setIsLockScreen(false);
		BaseActivity.actStack.clear();
		// The message manager keeps its database handle in static fields: open this test's one.
		new MessagesDBManager(app).create();
		// A new server per test means data one test puts into backend.state never reaches the
		// next.
		backend = new BackendServer(0);
		backend.pointApp();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/**
	 * Runs the main looper until the condition holds, as a user waits for a reply: the app's clock
	 * moves on with the real one. At most 60 s.
	 */
	protected void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// idleFor moves the looper's clock on by 50 ms and runs what falls due. The real sleep
			// below gives background threads time, so a reply after 200 ms shows up within about
			// four rounds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected void idle() {
		// Runs every task due at the current looper time without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends Activity> T launch(Class<T> activityClass) {
		return launch(activityClass, new Intent(app, activityClass));
	}

	protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
		// setup drives the activity through create, start, resume and visible, and idle then runs
		// what those steps posted.
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		// Takes the intent off the shadow's queue, so each call consumes one start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to be started, got " + intent);
		}
		// Launching with the started intent keeps its extras.
		return launch(expected, intent);
	}

	/**
	 * Starts the main screen and taps one of its tabs (0 to 4); what was started so far (the tools
	 * tab's first-start guide) is left aside. Returns the tab's screen.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T openTab(int index) {
		MainActivity main = launch(MainActivity.class);
		click(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index));
		// Clears what was queued so far, so later lookups see only starts made after the tab
		// opened.
		shadowOf(app).clearNextStartedActivities();
		// Tabs host activities through the local activity manager. A wrong T surfaces as a
		// ClassCastException at the caller.
		return (T) main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Presses Back on a tab screen: it asks before leaving the app, and the dialog's right button
	 * only closes the dialog. (The left one would exit the process.)
	 */
	protected void assertBackAsksToExit(Activity tab) {
		assertTrue("Back is taken", tab.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		assertEquals(app.getString(R.string.click_to_exit), dialogText(R.id.tvContent));
		click(shownDialog().findViewById(R.id.btnRight));
		// shownDialog returns null once the latest dialog has closed.
		assertNull(shownDialog());
		assertFalse(tab.isFinishing());
	}

	protected void click(View view) {
		view.performClick();
		idle();
	}

	protected void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The dialog shown last, if it is still showing. */
	protected Dialog shownDialog() {
		// Only the latest dialog is checked; an older one that is still open is not seen.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	protected String dialogText(int id) {
		return ((TextView) shownDialog().findViewById(id)).getText().toString();
	}

	/**
	 * Stores the stand-in's account as the login screen does, and makes it the default one, so
	 * that a test can start behind the login.
	 */
	protected Account storeAccount(String userID) throws Exception {
		JSONObject data = backend.state.account(userID);
		Account account = new Account();
		account.setUserId(userID);
		account.setUserName(data.getString("userName"));
		account.setPhoneNum(data.optString("phoneNumber"));
		account.setEmail(data.optString("email"));
		account.setIsVerified(data.optBoolean("verified"));
		account.setHeadPicUrl(data.optString("headPicUrl"));
		// Without a token in the data, the token is "token" plus the id, for example token10001.
		account.setUserToken(data.optString("userToken", "token" + userID));
		DefaultAccountList accounts = DefaultAccountList.getInstance();
		accounts.addAccount(account);
		accounts.setDefaultAccount(account);
		accounts.refreshAccounts();
		// Returns the account as the list holds it after the refresh, not the object built here.
		return accounts.getAccount(userID);
	}

	/** The account as stored in the app's database, or null. */
	protected Account stored(String userID) {
		// Reads the database rather than the in-memory list, so the test sees what was stored; the
		// first match wins.
		for (Account account : new DefAccountsDBManager(app).query()) {
			if (account.getUserId().equals(userID)) {
				return account;
			}
		}
		return null;
	}
}
