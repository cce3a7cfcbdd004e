/*
 * Tests the tools tab: the account summary and its links, the message poll, the one-key lock and
 * the theft warning. Each test stores an account and opens the tab through ToolsTabTest. It checks
 * both the views and the backend calls recorded under LOCK_STATUS, MESSAGES and SUBSCRIBE. The
 * poll tests drive the timer by idling the main looper for whole hours and read
 * MessagesDBManager's table as well as the badge. The lock and warning switches send one request
 * per tap and go back to their old position when the backend refuses.
 */
package com.valririo.changyou.support.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.AccountListActivity;
import com.valririo.changyou.support.activity.accountmanager.VerifyPhoneActivity;
import com.valririo.changyou.support.activity.messagecenter.MessageCenterActivity;
import com.valririo.changyou.support.db.MessagesDBManager;
import com.valririo.changyou.support.http.response.MessageCenterResponse;
import com.valririo.changyou.support.util.ui.widget.SlipButton;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;

/** The tools tab: account summary and links, message poll, one-key lock, theft warning. */
public class ToolsActivityTest extends ToolsTabTest {
	/**
	 * Keys under which the backend files the lock-status, message and subscribe requests.
	 */
	static final String LOCK_STATUS = "ff8080814467d79b014496aecefe0114";
	static final String MESSAGES = "ff8080814467d79b014496aeceff0121";
	static final String SUBSCRIBE = "ff8080814467d79b014496aecf010129";

	@Test
	public void toolsTabShowsTheAccountSummary() throws Exception {
		ToolsActivity tools = openTools();
		// With no stored account, the summary shows placeholders, the game lock row is disabled
		// and the messages button is invisible.
		assertEquals(app.getString(R.string.unbounded_account), text(tools, R.id.tvAccount));
		assertEquals(View.VISIBLE, tools.findViewById(R.id.tvNoneUser).getVisibility());
		assertEquals(View.GONE, tools.findViewById(R.id.llUserGameInfo).getVisibility());
		assertFalse(tools.findViewById(R.id.rlGameLock).isEnabled());
		assertEquals(View.INVISIBLE, tools.findViewById(R.id.btnBack).getVisibility());
		TabHost tabs = ((TabActivity) tools.getParent()).getTabHost();
		click(tools, R.id.tvNoneUser);
		// Tapping the no-user text moves to tab 0, and the click on tab 2 returns to the tools tab
		// for the next part.
		assertEquals("the accounts tab, to add one", 0, tabs.getCurrentTab());
		click(tabs.getTabWidget().getChildTabViewAt(2));

		// verified: rows enabled, links to account detail and switch account, the badge of new messages
		storeAccount("10001");
		// comeBack lets the tab reload the account stored just before.
		comeBack();
		// An account name is masked by keeping its first three and last two characters.
		assertEquals("zha******14", text(tools, R.id.tvAccount));
		assertEquals(app.getString(R.string.verifid), text(tools, R.id.tvVerified));
		assertEquals(app.getString(R.string.not_set_game_info), text(tools, R.id.tvGame));
		assertTrue(tools.findViewById(R.id.rlGameLock).isEnabled());
		assertTrue(tools.findViewById(R.id.rlModifySecurityEmail).isEnabled());
		assertEquals(View.VISIBLE, tools.findViewById(R.id.sb_theft_warning).getVisibility());
		// The badge fills asynchronously from the first poll.
		waitUntil("the new messages on the badge", () -> "4".equals(text(tools, R.id.tvMsgNum)));
		click(tools, R.id.ivAccountDetail);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(AccountDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("10001", detail.getStringExtra("userID"));
		click(tools, R.id.ivSwitchAccount);
		nextScreen(AccountListActivity.class);
		// btnBack opens the message center, and opening it hides the badge.
		click(tools, R.id.btnBack);
		nextScreen(MessageCenterActivity.class);
		assertEquals(View.GONE, tools.findViewById(R.id.tvMsgNum).getVisibility());

		// unverified, with a phone: rows disabled, the verify link opens the phone verification
		storeAccount("10002");
		comeBack();
		// An email account name keeps its first three characters and its domain.
		assertEquals("lis****@example.com", text(tools, R.id.tvAccount));
		assertEquals(app.getString(R.string.click_for_verify), text(tools, R.id.tvVerified));
		assertFalse(tools.findViewById(R.id.rlChangePassword).isEnabled());
		assertEquals(View.INVISIBLE, tools.findViewById(R.id.sb_a_key_lock).getVisibility());
		click(tools, R.id.ivVerified);
		Intent verify = shadowOf(app).getNextStartedActivity();
		assertEquals(VerifyPhoneActivity.class.getName(), verify.getComponent().getClassName());
		// The verify link passes the account's phone number as an extra.
		assertEquals("13987654321", verify.getStringExtra("phoneNumber"));

		// Back asks before leaving; the right button keeps the app
		assertBackAsksToExit(tools);
	}

	@Test
	public void messagePollBringsTheNewMessagesOfTheCategoriesOnAtOnceAndHourly() throws Exception {
		storeAccount("10001");
		// Turning off the game_announcements category before the tab opens makes the poll skip it.
		// That leaves three saved messages instead of four.
		app.getSharedPreferences("message_settings", 0).edit().putBoolean("game_announcements", false).commit();
		ToolsActivity tools = openTools();
		MessagesDBManager db = MessagesDBManager.getInstance(app);
		waitUntil("the events and software news saved", () -> db.query().size() == 3);
		assertEquals("3", text(tools, R.id.tvMsgNum));
		// Each poll sends one request per category still on: two now.
		assertEquals(2, backend.calls(MESSAGES).size());

		// an hour later only the new event comes
		backend.state.data("documents").getJSONArray("messages").put(new JSONObject().put("messageID", "105")
				.put("type", "1").put("title", "端午活动").put("time", "2014-05-30 10:00:00").put("summary", "登录送粽子")
				.put("content", "<p>登录送粽子</p>"));
		// Idling an hour runs the hourly poll, and only the added message 105 is new.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		waitUntil("the new event saved", () -> db.query().size() == 4);
		waitUntil("the badge", () -> "4".equals(text(tools, R.id.tvMsgNum)));

		// and another hour later nothing: the badge stays
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		// Three polls of two requests each make six.
		waitUntil("the third poll", () -> backend.calls(MESSAGES).size() == 6);
		// The test waits until the answers are handled and no dialog is up, then idles one more
		// second so the badge would have changed before it is read.
		waitUntil("its answers", () -> backend.calls.size() > 0 && shownDialog() == null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("4", text(tools, R.id.tvMsgNum));
		assertEquals(4, db.query().size());

		click(tools, R.id.btnBack);
		MessageCenterActivity center = nextScreen(MessageCenterActivity.class);
		// The message center lists all four stored messages.
		assertEquals(4, ((ListView) center.findViewById(R.id.lvMessCenter)).getAdapter().getCount());
	}

	@Test
	public void messageDeletedAfterOnePollStaysDeletedAfterTheNext() throws Exception {
		storeAccount("10001");
		openTools();
		MessagesDBManager db = MessagesDBManager.getInstance(app);
		// With every category on, the first poll saves four messages.
		waitUntil("the messages saved", () -> db.query().size() == 4);
		MessageCenterResponse deleted = new MessageCenterResponse();
		deleted.setStrMessId("101");
		// Deleting by message 101 needs only that ID set on the response object.
		db.deleteMessage(deleted);

		backend.state.data("documents").getJSONArray("messages").put(new JSONObject().put("messageID", "105")
				.put("type", "1").put("title", "端午活动").put("time", "2014-05-30 10:00:00").put("summary", "登录送粽子"));
		// The next poll returns 101 again along with the new 105. The count goes 4 − 1 + 1 = 4
		// only because 101 is not saved again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		waitUntil("the new event saved", () -> db.getMessagesFromType("1").size() > 1);
		assertEquals("the deleted one does not come back", 4, db.query().size());
	}

	@Test
	public void oneKeyLockLocksAndUnlocksTheAccount() throws Exception {
		storeAccount("10001");
		ToolsActivity tools = openTools();
		SlipButton lock = (SlipButton) tools.findViewById(R.id.sb_a_key_lock);
		// Waiting for the first status request lets the switch show the backend's state before the
		// tap.
		waitUntil("the lock status", () -> backend.calls(LOCK_STATUS).size() == 1);
		click(lock);
		assertEquals("账号锁定成功\n您的账号已被锁定", message());
		// The backend flag flips with each tap, and the switch follows it.
		assertTrue(toolsUser("10001").getBoolean("locked"));
		assertTrue(checked(lock));
		ok();

		click(lock);
		assertEquals("账号解锁成功\n您的账号已解锁", message());
		assertFalse(toolsUser("10001").getBoolean("locked"));
		assertFalse(checked(lock));
	}

	@Test
	public void lockRefusalPutsTheSwitchBackAndReturnShowsTheServerState() throws Exception {
		storeAccount("10001");
		ToolsActivity tools = openTools();
		SlipButton lock = (SlipButton) tools.findViewById(R.id.sb_a_key_lock);
		waitUntil("the lock status", () -> backend.calls(LOCK_STATUS).size() == 1);
		// locked meanwhile another way: the tap to lock is refused
		toolsUser("10001").put("locked", true);
		click(lock);
		// The backend refuses with code102, and the switch stays unchecked.
		assertEquals(app.getString(R.string.code102), message());
		assertFalse(checked(lock));
		ok();

		comeBack();
		// Coming back reads the status again, so the switch now shows the lock.
		waitUntil("the switch to show the lock", () -> checked(lock));
	}

	@Test
	public void theftWarningSubscribesAndUnsubscribes() throws Exception {
		storeAccount("10001");
		ToolsActivity tools = openTools();
		SlipButton warning = (SlipButton) tools.findViewById(R.id.sb_theft_warning);
		click(warning);
		assertEquals("操作成功\n已成功开启被盗预警", message());
		// The theft warning is subscription 4 in the account's subscriptions array, and the
		// request is sent with deviceType "Android".
		assertEquals(4, toolsUser("10001").getJSONArray("subscriptions").getInt(0));
		assertEquals("Android", backend.calls(SUBSCRIBE).get(0).get("deviceType"));
		ok();

		click(warning);
		assertEquals("操作成功\n已成功关闭被盗预警", message());
		assertEquals(0, toolsUser("10001").getJSONArray("subscriptions").length());
		ok();

		// subscribed meanwhile elsewhere: turning it on is refused and the switch goes back
		toolsUser("10001").getJSONArray("subscriptions").put(4);
		click(warning);
		assertEquals(app.getString(R.string.code104), message());
		assertFalse(checked(warning));
	}
}
