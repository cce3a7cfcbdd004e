/*
 * Drives the main screen's my-documents tab through the embedded TabHost. It checks what the tab
 * shows for the default account and where each tap leads. It also checks the cases with no
 * account, an unverified phone and no phone, and the upload of a new avatar. Started activities
 * are read from the application's shadow, and switchTo clears that queue after changing tabs. Each
 * later started() then returns only what the tap under test launched.
 */
package com.valririo.changyou.support.activity.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.content.Intent;

import android.view.View;
import android.widget.TabHost;

import com.valririo.changyou.support.AppTest;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.AccountListActivity;
import com.valririo.changyou.support.activity.MainActivity;
import com.valririo.changyou.support.activity.accountmanager.AccountManagerActivity;
import com.valririo.changyou.support.activity.accountmanager.VerifyPhoneActivity;
import com.valririo.changyou.support.activity.messagecenter.MessageCenterActivity;
import com.valririo.changyou.support.activity.servicecenter.ModifyAuthPhoneActivity;
import com.valririo.changyou.support.activity.servicecenter.RestoreItemActivity;
import com.valririo.changyou.support.activity.servicecenter.UnlockAccountActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.ChargeActivity;
import com.valririo.changyou.support.activity.tools.NajaActivity;
import com.valririo.changyou.support.db.MessagesDBManager;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** The my-documents tab. */
public class MyDocumentsTest extends AppTest {
	/**
	 * The five form rows, in the same order as the forms array in the first test; all five are
	 * disabled without an account.
	 */
	static final int[] ROWS = { R.id.rlDocumentTracking, R.id.rlRestoreItem, R.id.rlChargeQuestion,
			R.id.rlApplyForRevoke, R.id.rlAuthPhoneAppeal };

	/**
	 * Kept so switchTo can reach the tab host and the local activity manager.
	 */
	private MainActivity main;

	/** Starts the main screen and switches to the my-documents tab. */
	private CustomerServiceActivity openTab() {
		main = launch(MainActivity.class);
		return (CustomerServiceActivity) switchTo(1);
	}

	private Activity switchTo(int tab) {
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		click(tabs.getTabWidget().getChildTabViewAt(tab));
		// Tab switching may start activities of its own; clearing here keeps them out of later
		// checks.
		shadowOf(app).clearNextStartedActivities();
		// The activity hosted in the newly selected tab.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * The next started intent, or null when nothing was started.
	 */
	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	private String startedClass() {
		Intent intent = started();
		// Null-safe, so a tap that starts nothing yields null instead of throwing.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void myDocumentsTabShowsTheDefaultAccountAndItsLinks() throws Exception {
		Account account = storeAccount("10001");
		// Role, game and area are written and the list refreshed before launch, so the tab has
		// them to show when it first opens.
		account.setRole("萧峰");
		account.setGame("天龙八部");
		account.setArea("电信一区");
		DefaultAccountList.getInstance().updateAccountInfo(account);
		DefaultAccountList.getInstance().refreshAccounts();
		main = launch(MainActivity.class);
		// Waits for four stored messages before switching, so the badge below has them to count.
		waitUntil("the tools tab's poll", () -> MessagesDBManager.getInstance(app).query().size() == 4);
		CustomerServiceActivity tab = (CustomerServiceActivity) switchTo(1);

		assertEquals("我的单据", text(tab, R.id.tvHeadTitle));
		assertEquals("zha******14", text(tab, R.id.tvAccount));
		assertEquals("萧峰", text(tab, R.id.tvUserName));
		assertEquals("天龙八部", text(tab, R.id.tvGame));
		assertEquals("电信一区", text(tab, R.id.tvArea));
		assertEquals(app.getString(R.string.not_set_server_info), text(tab, R.id.tvServer));
		assertEquals(app.getString(R.string.verifid), text(tab, R.id.tvVerified));
		assertEquals(View.GONE, tab.findViewById(R.id.tvNoneUser).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tvMsgNum).getVisibility());
		assertEquals("4", text(tab, R.id.tvMsgNum));

		click(tab, R.id.ivVerified);
		// A verified account's verify icon starts nothing.
		assertNull("a verified account has nothing to verify", started());
		click(tab, R.id.ivAccountDetail);
		Intent detail = started();
		assertEquals(AccountDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("10001", detail.getStringExtra("userID"));
		click(tab, R.id.ivSwitchAccount);
		assertEquals(AccountListActivity.class.getName(), startedClass());

		Class<?>[] forms = { ProblemTrackingActivity.class, RestoreItemActivity.class, ChargeActivity.class,
				UnlockAccountActivity.class, ModifyAuthPhoneActivity.class };
		// ROWS[i] must be enabled and must start forms[i].
		for (int i = 0; i < ROWS.length; i++) {
			assertTrue(tab.findViewById(ROWS[i]).isEnabled());
			click(tab, ROWS[i]);
			assertEquals(forms[i].getName(), startedClass());
		}

		click(tab, R.id.btnBack);
		assertEquals(MessageCenterActivity.class.getName(), startedClass());
		// Once the message center is opened, the unread badge hides.
		assertEquals(View.GONE, tab.findViewById(R.id.tvMsgNum).getVisibility());

		assertBackAsksToExit(tab);
	}

	@Test
	public void withoutAnAccountTheTabOffersToBindOne() {
		CustomerServiceActivity tab = openTab();
		assertEquals(app.getString(R.string.unbounded_account), text(tab, R.id.tvAccount));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tvNoneUser).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.llUserGameInfo).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.ivBackground).getVisibility());
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.btnBack).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.tvMsgNum).getVisibility());
		for (int row : ROWS) {
			assertFalse(tab.findViewById(row).isEnabled());
		}
		click(tab, R.id.tvNoneUser);
		// Instead of starting an activity, the tap switches the main screen to the account-manager
		// tab.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof AccountManagerActivity);
	}

	@Test
	public void verifyLinkOpensVerifyingOrBindingAPhone() throws Exception {
		storeAccount("10002");
		CustomerServiceActivity tab = openTab();
		assertEquals(app.getString(R.string.click_for_verify), text(tab, R.id.tvVerified));
		click(tab, R.id.ivVerified);
		Intent verify = started();
		assertEquals(VerifyPhoneActivity.class.getName(), verify.getComponent().getClassName());
		// The verify screen gets the phone number, user ID and username as extras.
		assertEquals("13987654321", verify.getStringExtra("phoneNumber"));
		assertEquals("10002", verify.getStringExtra("userID"));
		assertEquals("lisi@example.com", verify.getStringExtra("username"));

		// The tab picks up the newly stored account only after switching away and back; verifying
		// an account without a phone then opens NajaActivity with it serialized.
		storeAccount("10003");
		switchTo(0);
		tab = (CustomerServiceActivity) switchTo(1);
		click(tab, R.id.ivVerified);
		Intent naja = started();
		assertEquals(NajaActivity.class.getName(), naja.getComponent().getClassName());
		assertEquals("10003", ((Account) naja.getSerializableExtra("noPhoneAccount")).getUserId());
	}

	@Test
	public void changeAvatarUploadsTheCroppedPicture() throws Exception {
		storeAccount("10001");
		CustomerServiceActivity tab = openTab();
		click(tab, R.id.ivBackground);
		click(shownDialog().findViewById(R.id.btnPicPhoto));
		// Choosing a photo asks the system for content of any type to pick from.
		assertEquals(Intent.ACTION_GET_CONTENT, started().getAction());

		// the crop screen hands back the cropped picture's file
		File cropped = new File(app.getCacheDir(), "cropped.jpg");
		FileOutputStream out = new FileOutputStream(cropped);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The result goes straight into onTabActivityResult with request code 8, skipping the
		// picker and crop screens.
		tab.onTabActivityResult(8, Activity.RESULT_OK, new Intent().putExtra("filePath", cropped.getPath()));
		// The upload is done once the default account's head picture URL ends with the file's
		// name.
		waitUntil("the upload", () -> DefaultAccountList.getInstance().getDefaultAccount().getHeadPicUrl().endsWith("cropped.jpg"));
		assertEquals("10001", backend.calls("27").get(0).userID());
		assertTrue(backend.calls("27").get(0).image.length > 0);
		assertTrue(backend.state.account("10001").getString("headPicUrl").length() > 0);
	}
}
