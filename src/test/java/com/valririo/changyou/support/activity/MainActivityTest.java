/*
 * Runs MainActivity against the test backend. It checks the tabs, the tools guide on first start
 * only, the activity stack, account refresh on entry and routing of tapped push notifications. Tab
 * screens live inside MainActivity, so current reads the local activity manager.
 */
package com.valririo.changyou.support.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TabHost;

import com.valririo.changyou.support.AppTest;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.activity.accountmanager.AccountManagerActivity;
import com.valririo.changyou.support.activity.accountmanager.OfflineActivity;
import com.valririo.changyou.support.activity.customerservice.CustomerServiceActivity;
import com.valririo.changyou.support.activity.customerservice.GameSelectorActivity;
import com.valririo.changyou.support.activity.customerservice.ProblemDetailsActivity;
import com.valririo.changyou.support.activity.setup.SetUpActivity;
import com.valririo.changyou.support.activity.tools.ToolsActivity;
import com.valririo.changyou.support.bean.NotificationContent;
import com.valririo.changyou.support.db.DefAccountsDBManager;
import com.valririo.changyou.support.def.account.Account;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {

	@Test
	public void fiveTabsOpenOnToolsAndEachOpensItsScreen() {
		MainActivity main = launch(MainActivity.class);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(5, tabs.getTabWidget().getTabCount());
		// Index 2 is the tools tab, the one open at start.
		assertEquals(2, tabs.getCurrentTab());
		assertTrue(current(main) instanceof ToolsActivity);
		assertTrue("the tools screen sets the started flag", Contants.isStarted);

		// The screen each tab index opens, in tab order.
		Class<?>[] screens = { AccountManagerActivity.class, CustomerServiceActivity.class, ToolsActivity.class,
				GameSelectorActivity.class, SetUpActivity.class };
		for (int i = 0; i < screens.length; i++) {
			click(tabs.getTabWidget().getChildTabViewAt(i));
			assertEquals(i, tabs.getCurrentTab());
			// The check is for the exact class, not a subclass.
			assertEquals(screens[i], current(main).getClass());
		}
	}

	@Test
	public void toolsGuideShowsOnTheFirstStartOnly() {
		MainActivity main = launch(MainActivity.class);
		// On a fresh run, the guide is the first start.
		Intent guide = nextStarted();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity guideActivity = launch(GuideActivity.class, guide);
		long now = SystemClock.uptimeMillis();
		guideActivity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(guideActivity.isFinishing());

		main = launch(MainActivity.class);
		// null means the second launch started nothing, since the earlier intent was already
		// taken.
		assertNull("no guide the second time", nextStarted());
	}

	/** A screen that closes itself with finish() leaves the activity stack once destroyed. */
	@Test
	public void aClosedScreenLeavesTheActivityStack() {
		launch(MainActivity.class);
		// A controller keeps the lifecycle in the test's hands, so the guide can be taken down to
		// destroy.
		ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, nextStarted()).setup();
		long now = SystemClock.uptimeMillis();
		guide.get().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		guide.pause().stop().destroy();
		assertFalse(BaseActivity.actStack.contains(guide.get()));
	}

	@Test
	public void enteringTheMainScreenRefreshesEveryStoredAccount() throws Exception {
		storeAccount("10001");
		storeAccount("10002");
		// The backend data is changed after storing, so the stored copies are out of date until
		// the app refreshes them.
		backend.state.account("10001").put("phoneNumber", "13500001111").put("email", "new1@example.com");
		backend.state.account("10002").put("email", "new2@example.com").put("headPicUrl", "http://pic/2.png");

		launch(MainActivity.class);
		DefAccountsDBManager db = new DefAccountsDBManager(app);
		// The refresh goes to the backend and back, so the test waits. The size check makes sure
		// no extra row appeared.
		waitUntil("both accounts refreshed", () -> db.query().size() == 2
				&& "new1@example.com".equals(stored("10001").getEmail())
				&& "new2@example.com".equals(stored("10002").getEmail()));
		Account first = stored("10001");
		assertEquals("13500001111", first.getPhoneNumber());
		assertFalse("a new phone number must be verified again", first.isVerified());
		// 10002 kept its phone number; only its email and picture changed.
		assertEquals("http://pic/2.png", stored("10002").getHeadPicUrl());
	}

	@Test
	public void notificationOpensTicketDetailsOrTheOfflineScreen() throws Exception {
		storeAccount("10001");
		MainActivity main = launch(MainActivity.class);
		// Takes the guide's start off the queue, so the next lookup sees what the notification
		// caused.
		nextStarted(); // the guide

		// Type 1 carries a ticket id and opens that ticket's details.
		sendNotification(new NotificationContent(1, "10001", "1001", null));
		main.onNewIntent(new Intent(app, MainActivity.class));
		Intent details = nextStarted();
		assertEquals(ProblemDetailsActivity.class.getName(), details.getComponent().getClassName());
		NotificationContent sent = (NotificationContent) details.getSerializableExtra("NotificationContent");
		assertEquals("1001", sent.getTicketID());
		launch(ProblemDetailsActivity.class, details);
		// By now the stored notification is gone, so a later onNewIntent won't open it again.
		assertNull("the notification is handled once", Contants.getNotification());

		// Type 3 carries a message instead of a ticket. Main moves to tab 0 and opens the offline
		// screen.
		sendNotification(new NotificationContent(3, "10001", null, "您的账号在另一台设备登录"));
		main.onNewIntent(new Intent(app, MainActivity.class));
		assertEquals(0, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
		Intent offline = nextStarted();
		assertEquals(OfflineActivity.class.getName(), offline.getComponent().getClassName());
		launch(OfflineActivity.class, offline);
	}

	/** Sends the broadcast that a tapped push notification sends; the receiver stores it. */
	private void sendNotification(NotificationContent content) {
		// setPackage keeps the broadcast to this app's receivers.
		app.sendBroadcast(new Intent(Contants.NOTIFICATION_START_APP).setPackage(app.getPackageName())
				.putExtra("NotificationContent", content));
		idle();
		// The receiver stored the content, which is checked by its type.
		assertEquals(content.getType(), Contants.getNotification().getType());
		// The receiver starts the app's entry screen when the app is not in front.
		assertEquals(SplashActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** The activity started last, by the main screen or one of its tab screens. */
	private Intent nextStarted() {
		// Pops one intent from the application's queue, or returns null when none is left.
		return shadowOf(app).getNextStartedActivity();
	}

	private static Activity current(MainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}
}
