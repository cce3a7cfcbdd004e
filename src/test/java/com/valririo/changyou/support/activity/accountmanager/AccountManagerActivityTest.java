/*
 * Tests the accounts tab inside the main screen. It covers the empty state, stored accounts shown
 * as rows followed by an add row, and edit mode toggled by the operation button. It also covers
 * the cap that drops the add row at five accounts and choosing the default by checkbox. Accounts
 * stored during a test only show after the tab reloads, which the tests force by switching to tab
 * 2 and back to tab 0.
 */
package com.valririo.changyou.support.activity.accountmanager;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;

import org.junit.Test;

public class AccountManagerActivityTest extends AccountsTest {

	@Test
	public void accountsTabShowsStoredAccountsAddRowEditModeAndExitDialog() throws Exception {
		// With no stored accounts, the empty layout shows instead of the list, and the operation
		// and back buttons are hidden but keep their space.
		AccountManagerActivity tab = openAccountsTab();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.llNoneAccount).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.llAccountList).getVisibility());
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.btnOperation).getVisibility());
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.btnBack).getVisibility());

		storeAccount("10002");
		storeAccount("10001");
		// Switching away and back makes the tab reload the accounts just stored.
		tab(2);
		tab(0);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.llAccountList).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.llNoneAccount).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.btnOperation).getVisibility());
		// Two accounts give three rows. The last is the add row, which has no text, no visible
		// default box and no verified label.
		assertEquals(3, rows(tab));
		assertRow(tab, 0, "lis****@example.com", "未验证", false);
		assertRow(tab, 1, "zha******14", "已验证", true);
		TextView add = (TextView) row(tab, 2).findViewById(R.id.tvAccount);
		assertEquals("the add row shows its icon only", "", add.getText().toString());
		assertEquals(View.INVISIBLE, row(tab, 2).findViewById(R.id.cbDefault).getVisibility());
		assertEquals(View.GONE, row(tab, 2).findViewById(R.id.tvVerified).getVisibility());

		// The add row starts the login screen for a result through main, as tab activities do.
		click(add);
		opened(main, LoginActivity.class);

		// The first tap enters edit mode: account rows show a delete button and the add row does
		// not. A second tap leaves edit mode and hides the buttons entirely (GONE).
		click(tab, R.id.btnOperation);
		assertEquals(View.VISIBLE, row(tab, 0).findViewById(R.id.btnDelete).getVisibility());
		assertEquals(View.INVISIBLE, row(tab, 2).findViewById(R.id.btnDelete).getVisibility());
		click(tab, R.id.btnOperation);
		assertEquals(View.GONE, row(tab, 0).findViewById(R.id.btnDelete).getVisibility());

		for (String id : new String[] { "10003", "10004", "10005" }) {
			storeAccount(id);
		}
		tab(2);
		tab(0);
		// At five accounts the add row is left out, so the row count equals the account count, and
		// the last row is the fifth account.
		assertEquals("five accounts leave no add row", 5, rows(tab));
		assertEquals("sun******me", ((TextView) row(tab, 4).findViewById(R.id.tvAccount)).getText().toString());

		assertBackAsksToExit(tab);
	}

	@Test
	public void chooseDefaultAccount() throws Exception {
		// An account added straight through DefaultAccountList is the only one, so it must be the
		// default once the tab opens.
		Account only = new Account();
		only.setUserId("10002");
		only.setUserName("lisi@example.com");
		only.setPhoneNum("13987654321");
		only.setEmail("lisi@example.com");
		only.setUserToken("5e2b8d41c7a09f36");
		DefaultAccountList.getInstance().addAccount(only);
		AccountManagerActivity tab = openAccountsTab();
		assertDefault("10002");
		assertRow(tab, 0, "lis****@example.com", "未验证", true);

		storeAccount("10001");
		tab(2);
		tab(0);
		assertRow(tab, 0, "lis****@example.com", "未验证", false);
		assertRow(tab, 1, "zha******14", "已验证", true);
		// Checking the other row's box moves the default to 10002 and unchecks 10001's row.
		click(row(tab, 0).findViewById(R.id.cbDefault));
		assertDefault("10002");
		assertRow(tab, 0, "lis****@example.com", "未验证", true);
		assertRow(tab, 1, "zha******14", "已验证", false);
		// Tapping the default's own checked box again must change nothing. The default can only be
		// moved, never cleared.
		click(row(tab, 0).findViewById(R.id.cbDefault));
		assertDefault("10002");
		assertTrue("the default cannot be unchecked", ((CheckBox) row(tab, 0).findViewById(R.id.cbDefault)).isChecked());
	}

	/**
	 * Checks one row's masked name, verified label text and default checkbox together.
	 */
	private void assertRow(AccountManagerActivity tab, int position, String name, String verified, boolean isDefault) {
		View row = row(tab, position);
		assertEquals(name, ((TextView) row.findViewById(R.id.tvAccount)).getText().toString());
		assertEquals(verified, ((TextView) row.findViewById(R.id.tvVerified)).getText().toString());
		assertEquals(isDefault, ((CheckBox) row.findViewById(R.id.cbDefault)).isChecked());
	}
}
