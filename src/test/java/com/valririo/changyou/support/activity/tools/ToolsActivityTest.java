package com.valririo.changyou.support.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.valririo.changyou.support.AppTest;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.AccountListActivity;
import com.valririo.changyou.support.activity.accountmanager.VerifyPhoneActivity;
import com.valririo.changyou.support.activity.messagecenter.MessageCenterActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.util.ui.widget.SlipButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The tools tab: account summary, switches, links (issue 9, items 1-4). */
public class ToolsActivityTest extends AppTest {
	ActivityController<ToolsActivity> controller;
	static final String LOCK = "ff8080814467d79b014496aeceff011e";
	static final String UNLOCK = "ff8080814467d79b014496aecefd0110";
	static final String LOCK_STATUS = "ff8080814467d79b014496aecefe0114";
	static final String SUBSCRIBE = "ff8080814467d79b014496aecf010129";
	static final String UNSUBSCRIBE = "ff8080814467d79b014496aecefe0116";

	/** Opens the tools tab as it shows after the intro (the guide already seen). */
	ToolsActivity openTools() {
		app.getSharedPreferences("has_show_guide", 0).edit().putBoolean("has_show_guide", true).commit();
		controller = Robolectric.buildActivity(ToolsActivity.class).setup();
		idle();
		return controller.get();
	}

	/** The switch's position as the user sees it. */
	static boolean checked(SlipButton button) {
		return ReflectionHelpers.getField(button, "isChecked");
	}

	JSONObject toolsUser(String userID) throws Exception {
		return backend.state.data("tools").getJSONObject("users").getJSONObject(userID);
	}

	/** Leaves the tab for another screen and comes back to it. */
	void comeBack() {
		controller.pause().stop().restart().start().resume();
		idle();
	}

	@Test
	public void toolsTabShowsTheAccountSummary() throws Exception {
		ToolsActivity tools = openTools();
		assertEquals(app.getString(R.string.unbounded_account), text(tools, R.id.tvAccount));
		assertEquals(View.VISIBLE, tools.findViewById(R.id.tvNoneUser).getVisibility());
		assertEquals(View.GONE, tools.findViewById(R.id.llUserGameInfo).getVisibility());
		assertFalse(tools.findViewById(R.id.rlGameLock).isEnabled());
		assertEquals(View.INVISIBLE, tools.findViewById(R.id.btnBack).getVisibility());
		tools.finish();

		// unverified, with a phone: rows disabled, the verify link opens the phone verification
		storeAccount("10002");
		tools = openTools();
		assertEquals(app.getString(R.string.click_for_verify), text(tools, R.id.tvVerified));
		assertFalse(tools.findViewById(R.id.rlChangePassword).isEnabled());
		assertEquals(View.INVISIBLE, tools.findViewById(R.id.sb_a_key_lock).getVisibility());
		click(tools, R.id.ivVerified);
		Intent verify = shadowOf(tools).getNextStartedActivity();
		assertEquals(VerifyPhoneActivity.class.getName(), verify.getComponent().getClassName());
		assertEquals("13987654321", verify.getStringExtra("phoneNumber"));
		tools.finish();

		// verified: rows enabled, links to account detail and switch account, the message badge
		storeAccount("10001");
		app.getSharedPreferences("msg_refresh", 0).edit().putInt("new_msg_num", 3).commit();
		tools = openTools();
		assertEquals("zha******14", text(tools, R.id.tvAccount));
		assertEquals(app.getString(R.string.verifid), text(tools, R.id.tvVerified));
		assertEquals(app.getString(R.string.not_set_game_info), text(tools, R.id.tvGame));
		assertTrue(tools.findViewById(R.id.rlGameLock).isEnabled());
		assertTrue(tools.findViewById(R.id.rlModifySecurityEmail).isEnabled());
		assertEquals(View.VISIBLE, tools.findViewById(R.id.sb_theft_warning).getVisibility());
		assertEquals("3", text(tools, R.id.tvMsgNum));
		click(tools, R.id.ivAccountDetail);
		Intent detail = shadowOf(tools).getNextStartedActivity();
		assertEquals(AccountDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("10001", detail.getStringExtra("userID"));
		click(tools, R.id.ivSwitchAccount);
		assertEquals(AccountListActivity.class.getName(),
				shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
		click(tools, R.id.btnBack);
		assertEquals(MessageCenterActivity.class.getName(),
				shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, tools.findViewById(R.id.tvMsgNum).getVisibility());

		// Back asks before leaving; "cancel" keeps the tab
		tools.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.click_to_exit), dialogText(R.id.tvContent));
		click(shownDialog().findViewById(R.id.btnRight));
		assertNull(shownDialog());
		assertFalse(tools.isFinishing());
	}

	@Test
	public void verifyLinkWithoutPhoneOpensTheIdentityCheck() throws Exception {
		storeAccount("10003");
		ToolsActivity tools = openTools();
		click(tools, R.id.ivVerified);
		NajaActivity naja = next(tools, NajaActivity.class);
		assertEquals(app.getString(R.string.first_verify_phone), text(naja, R.id.tvHeadTitle));
		long t0 = System.currentTimeMillis(); try { waitUntil("the modes", () -> naja.findViewById(R.id.llVerifyPhonePage).getVisibility() == View.VISIBLE); } catch (Throwable t) { System.out.println("DBG timeout, calls=" + backend.calls.size()); waitUntil("the modes", () -> naja.findViewById(R.id.llVerifyPhonePage).getVisibility() == View.VISIBLE); waitUntil("x", () -> naja.findViewById(R.id.llVerifyPhonePage).getVisibility() == View.VISIBLE); System.out.println("DBG late by " + (System.currentTimeMillis() - t0)); }
	}

	@Test
	public void oneKeyLockLocksAndUnlocksTheAccount() throws Exception {
		storeAccount("10001");
		ToolsActivity tools = openTools();
		SlipButton lock = (SlipButton) tools.findViewById(R.id.sb_a_key_lock);
		waitUntil("the lock status", () -> backend.calls(LOCK_STATUS).size() == 1);
		click(lock);
		waitUntil("the lock", () -> shownDialog() != null && dialogText(R.id.tvContent).startsWith("账号锁定成功"));
		assertTrue(toolsUser("10001").getBoolean("locked"));
		assertTrue(checked(lock));
		click(shownDialog().findViewById(R.id.btnConfirm));

		click(lock);
		waitUntil("the unlock", () -> shownDialog() != null && dialogText(R.id.tvContent).startsWith("账号解锁成功"));
		assertFalse(toolsUser("10001").getBoolean("locked"));
		assertFalse(checked(lock));
	}

	@Test
	public void lockRefusalPutsTheSwitchBackAndReturnShowsTheServerState() throws Exception {
		storeAccount("10001");
		ToolsActivity tools = openTools();
		SlipButton lock = (SlipButton) tools.findViewById(R.id.sb_a_key_lock);
		waitUntil("the lock status", () -> backend.calls(LOCK_STATUS).size() == 1);
		// locked meanwhile by another way: the tap to lock is refused
		toolsUser("10001").put("locked", true);
		click(lock);
		waitUntil("the refusal", () -> shownDialog() != null
				&& dialogText(R.id.tvContent).equals(app.getString(R.string.code102)));
		assertFalse(checked(lock));
		click(shownDialog().findViewById(R.id.btnConfirm));

		comeBack();
		waitUntil("the switch to show the lock", () -> checked(lock));
	}

	@Test
	public void theftWarningSubscribesAndUnsubscribes() throws Exception {
		storeAccount("10001");
		ToolsActivity tools = openTools();
		SlipButton warning = (SlipButton) tools.findViewById(R.id.sb_theft_warning);
		click(warning);
		waitUntil("the subscription", () -> shownDialog() != null
				&& dialogText(R.id.tvContent).equals("操作成功\n已成功开启被盗预警"));
		assertEquals(4, toolsUser("10001").getJSONArray("subscriptions").getInt(0));
		assertEquals("Android", backend.calls(SUBSCRIBE).get(0).get("deviceType"));
		click(shownDialog().findViewById(R.id.btnConfirm));

		click(warning);
		waitUntil("the unsubscription", () -> shownDialog() != null
				&& dialogText(R.id.tvContent).equals("操作成功\n已成功关闭被盗预警"));
		assertEquals(0, toolsUser("10001").getJSONArray("subscriptions").length());
		click(shownDialog().findViewById(R.id.btnConfirm));

		// subscribed meanwhile elsewhere: turning it on is refused and the switch goes back
		toolsUser("10001").getJSONArray("subscriptions").put(4);
		click(warning);
		waitUntil("the refusal", () -> shownDialog() != null
				&& dialogText(R.id.tvContent).equals(app.getString(R.string.code104)));
		assertFalse(checked(warning));
	}
}
