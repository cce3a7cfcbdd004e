/*
 * Tests unbinding accounts from the account-manager tab and from an offline notification, checking
 * both the local store and the backend's recorded state. The first test stores three accounts and
 * turns on edit mode. It cancels and then confirms a delete, and then gives one account a new
 * token on the server so its unbind is refused and its row stays. The second test confirms the
 * offline screen a notification brings up. It then deletes the last account, whose token is
 * already gone on the server, and expects the empty view with no message.
 */
package com.valririo.changyou.support.activity.accountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.bean.NotificationContent;

import org.junit.Test;

public class UnbindAccountTest extends AccountsTest {
	/**
	 * Key under which backend.calls groups requests; counting them shows whether the cancel button
	 * sent anything.
	 */
	private static final String UNBIND = "25";

	@Test
	public void unbindAccount() throws Exception {
		// Stored out of numeric order; the assertions below rely on row 2 being account 10004 and
		// on 10002 reaching row 0 and the default once 10004 is gone.
		storeAccount("10002");
		storeAccount("10001");
		storeAccount("10004");
		AccountManagerActivity tab = openAccountsTab();
		// Edit mode is switched on before any delete button is tapped.
		click(tab, R.id.btnOperation);
		click(row(tab, 2).findViewById(R.id.btnDelete));
		assertEquals(tab.getString(R.string.wether_unbind), dialogText(R.id.tvDialogTitle));
		assertEquals(tab.getString(R.string.unbind_warning), dialogText(R.id.tvContent));
		// In this dialog btnRight cancels and btnLeft confirms, as the checks after each tap show.
		click(shownDialog().findViewById(R.id.btnRight));
		assertEquals("cancel keeps it", 0, backend.calls(UNBIND).size());

		click(row(tab, 2).findViewById(R.id.btnDelete));
		click(shownDialog().findViewById(R.id.btnLeft));
		// Three accounts less one leave two, yet three rows are expected, so the row count runs
		// one above the stored accounts; the same count holds after the refusal below.
		waitUntil("the row to go", () -> rows(tab) == 3);
		assertNull(stored("10004"));
		assertFalse("unbound on the server", backend.state.account("10004").has("userToken"));
		assertEquals("the default moves to the first account", "lis****@example.com",
				((TextView) row(tab, 0).findViewById(R.id.tvAccount)).getText().toString());
		assertDefault("10002");

		// the account was logged in on another device since
		backend.state.account("10001").put("userToken", "0f1e2d3c4b5a6978");
		click(row(tab, 1).findViewById(R.id.btnDelete));
		click(shownDialog().findViewById(R.id.btnLeft));
		assertEquals("登录状态已失效，请重新登录", awaitDialog());
		assertNotNull(stored("10001"));
		assertEquals(3, rows(tab));
	}

	@Test
	public void offlineNotificationUnbindsOnOkAndUnboundAccountGoesAsWell() throws Exception {
		storeAccount("10001");
		storeAccount("10002");
		// The notification names account 10002; idle lets the receiver handle the broadcast before
		// the main screen starts.
		app.sendBroadcast(new Intent(Contants.NOTIFICATION_START_APP).setPackage(app.getPackageName())
				.putExtra("NotificationContent", new NotificationContent(3, "10002", null, "您的账号已在另一台设备登录")));
		idle();
		// The main screen opens on tab 0, and the next activity it starts is expected to be the
		// offline screen.
		openMainKeepingStarts();
		assertEquals(0, main.getTabHost().getCurrentTab());
		OfflineActivity offline = next(main, OfflineActivity.class);
		assertEquals("您的账号已在另一台设备登录", text(offline, R.id.tvContent));
		click(offline, R.id.btnOk);
		// The offline screen finishing marks the end of the unbind; only then are the store and
		// the default account checked.
		waitUntil("the unbind", offline::isFinishing);
		assertNull(stored("10002"));
		assertDefault("10001");

		// already unbound on the server (400): the row goes all the same, without a message
		backend.state.account("10001").remove("userToken");
		AccountManagerActivity tab = (AccountManagerActivity) tab(0);
		click(tab, R.id.btnOperation);
		click(row(tab, 0).findViewById(R.id.btnDelete));
		click(shownDialog().findViewById(R.id.btnLeft));
		// The store is polled first; idle then lets the tab refresh before the empty view's
		// visibility is read.
		waitUntil("the empty tab", () -> stored("10001") == null);
		idle();
		assertEquals(android.view.View.VISIBLE, tab.findViewById(R.id.llNoneAccount).getVisibility());
		// Either no dialog at all or one without a content view counts as no message.
		assertTrue(shownDialog() == null || shownDialog().findViewById(R.id.tvContent) == null);
	}

	private void openMainKeepingStarts() {
		main = launch(com.valririo.changyou.support.activity.MainActivity.class);
	}
}
