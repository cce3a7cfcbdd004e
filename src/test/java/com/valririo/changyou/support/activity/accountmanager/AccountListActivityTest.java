/*
 * Tests the account list screen opened by the switch button on the main screen's tab 2. Each row
 * must show the masked account and its game fields, with placeholder texts where a field is unset.
 * Tapping a row's checkbox moves the default account both in the stored data and in the shown
 * rows.
 */
package com.valririo.changyou.support.activity.accountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountListActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;

import org.junit.Test;

public class AccountListActivityTest extends AccountsTest {

	@Test
	public void accountListShowsGameInformationAndSwitchesDefault() throws Exception {
		// 10002 keeps every game field unset, so its row shows the "未设置" placeholders. 10001 gets
		// all four fields set below.
		storeAccount("10002");
		Account account = storeAccount("10001");
		account.setGame("天龙八部");
		account.setArea("电信一区");
		account.setServer("紫禁之巅");
		account.setRole("乔峰");
		DefaultAccountList.getInstance().updateAccountInfo(account);

		openMain();
		click(tab(2), R.id.ivSwitchAccount);
		AccountListActivity list = next(main, AccountListActivity.class);
		assertEquals(2, rows(list));
		// Rows are compared as whole strings built by describe, so one assertion checks all five
		// fields of a row.
		assertEquals("lis****@example.com | 未设置角色名 | 未设置游戏 | 未设置大区 | 未设置服务器", describe(row(list, 0)));
		assertEquals("zha******14 | 乔峰 | 天龙八部 | 电信一区 | 紫禁之巅", describe(row(list, 1)));
		assertFalse(isDefault(row(list, 0)));
		assertTrue(isDefault(row(list, 1)));

		// Checking the other row's box must make 10002 the only default in the database and flip
		// both checkboxes on screen.
		click(row(list, 0).findViewById(R.id.cbIsDefault));
		assertDefault("10002");
		assertTrue(isDefault(row(list, 0)));
		assertFalse(isDefault(row(list, 1)));
	}

	/**
	 * describe reads the five fields in a fixed order (account, role, game, area, server) and
	 * joins them with " | ".
	 */
	private static String describe(View row) {
		int[] ids = { R.id.tvAccount, R.id.tvUserName, R.id.tvGame, R.id.tvArea, R.id.tvServer };
		StringBuilder text = new StringBuilder();
		for (int id : ids) {
			text.append(text.length() > 0 ? " | " : "").append(((TextView) row.findViewById(id)).getText());
		}
		return text.toString();
	}

	private static boolean isDefault(View row) {
		return ((CheckBox) row.findViewById(R.id.cbIsDefault)).isChecked();
	}
}
