/*
 * Tests the account detail screen, where a stored account's game, area, server and role name are
 * chosen and saved. Each test stores accounts through AppTest's helpers. It then opens the screen
 * from the accounts tab, from the account list, from a phone appeal form, or directly with a
 * "userID" extra. The chained choosers are worked through pick, which waits for a list dialog with
 * the expected choices and taps one by position. Saved values are read back from the store with
 * stored, and game flattens them to one string so cleared fields show as empty gaps.
 */
package com.valririo.changyou.support.activity.accountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.AccountListActivity;
import com.valririo.changyou.support.activity.servicecenter.ModifyAuthPhoneActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class AccountDetailActivityTest extends AccountsTest {

	@Test
	public void setGameAreaServerAndRole() throws Exception {
		storeAccount("10001");
		AccountManagerActivity tab = openAccountsTab();
		click(row(tab, 0).findViewById(R.id.tvAccount));
		AccountDetailActivity detail = opened(main, AccountDetailActivity.class);
		// The request is kept so that returnTo can later hand the detail screen's result back to
		// main, which started it for the tab.
		ShadowActivity.IntentForResult fromTab = request;
		assertEquals("zha******14", text(detail, R.id.tvAccount));

		// Area and server have no list until their parent is chosen. Each tap shows a message
		// dialog instead, which must be dismissed before going on.
		click(detail, R.id.btnAreaSel);
		assertEquals(detail.getString(R.string.game_is_null), dialogText(R.id.tvContent));
		click(shownDialog().findViewById(R.id.btnConfirm));
		click(detail, R.id.btnServerSel);
		assertEquals(detail.getString(R.string.area_is_null), dialogText(R.id.tvContent));
		click(shownDialog().findViewById(R.id.btnConfirm));

		click(detail, R.id.btnGameSel);
		// Positions index the shown choices: game 0 is the first entry, and area 1 is the second,
		// "网通一区".
		pick("天龙八部 鹿鼎记 轩辕剑", 0);
		click(detail, R.id.btnAreaSel);
		pick("电信一区 网通一区", 1);
		click(detail, R.id.btnServerSel);
		pick("少林寺", 0);
		// The role is typed with spaces around it, and the list later shows it without them.
		type(detail, R.id.etRoleName, " 乔峰 ");
		click(detail, R.id.btnOK);
		assertEquals(Activity.RESULT_OK, shadow(detail).getResultCode());
		Account saved = stored("10001");
		// The ids stored beside the names come from the choices made: game 1, area 12, server 121.
		// They are joined here in one string so a mismatch shows every field at once.
		assertEquals("天龙八部 1 网通一区 12 少林寺 121 乔峰", saved.getGame() + " " + saved.getGameId() + " "
				+ saved.getArea() + " " + saved.getAreaId() + " " + saved.getServer() + " " + saved.getServerId() + " "
				+ saved.getRole());
		// The detail screen must have finished with RESULT_OK before its result is handed to main,
		// where the tab handles it.
		returnTo(main, fromTab, detail);

		// Tab 2's switch button opens the account list. Its only row must now show the saved game,
		// area, server and role.
		click(tab(2), R.id.ivSwitchAccount);
		AccountListActivity list = next(main, AccountListActivity.class);
		TextView game = (TextView) row(list, 0).findViewById(R.id.tvGame);
		assertEquals("天龙八部", game.getText().toString());
		// text looks the id up across the whole list screen. With a single stored account, that is
		// row 0's field.
		assertEquals("网通一区", text(list, R.id.tvArea));
		assertEquals("少林寺", text(list, R.id.tvServer));
		assertEquals("乔峰", text(list, R.id.tvUserName));
	}

	@Test
	public void tappingAListRowOpensThatRowsAccount() throws Exception {
		storeAccount("10002");
		storeAccount("10001");
		AccountListActivity list = launch(AccountListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.lvAccountList);
		// The row view, position and id are all given as for the first row. The detail that opens
		// must be that row's account, the masked "lis****" one, not the default.
		rows.performItemClick(row(list, 0), 0, 0);
		AccountDetailActivity detail = opened(list, AccountDetailActivity.class);
		assertEquals("lis****@example.com", text(detail, R.id.tvAccount));
	}

	@Test
	public void anotherGameOrAreaClearsWhatBelongedToTheOldOne() throws Exception {
		// Game, area and server are preset straight in the store. refreshAccounts is called so the
		// detail screen loads them when launched with "userID".
		Account account = storeAccount("10001");
		account.setGame("天龙八部");
		account.setGameId("1");
		account.setArea("网通一区");
		account.setAreaId("12");
		account.setServer("少林寺");
		account.setServerId("121");
		DefaultAccountList.getInstance().updateAccountInfo(account);
		DefaultAccountList.getInstance().refreshAccounts();
		Intent intent = intent(AccountDetailActivity.class).putExtra("userID", "10001");

		AccountDetailActivity detail = launch(AccountDetailActivity.class, intent);
		click(detail, R.id.btnAreaSel);
		// Picking a different area clears the server. game then yields "天龙八部 1 电信一区 11 " plus an
		// empty server and id, which ends in two spaces.
		pick("电信一区 网通一区", 0);
		assertEquals("", text(detail, R.id.btnServerSel));
		click(detail, R.id.btnOK);
		assertEquals("天龙八部 1 电信一区 11  ", game(stored("10001")));

		// The same intent is reused to reopen the screen on the updated account.
		detail = launch(AccountDetailActivity.class, intent);
		click(detail, R.id.btnGameSel);
		// A new game clears area and server together. Four empty fields follow "鹿鼎记 2", giving
		// four trailing spaces.
		pick("天龙八部 鹿鼎记 轩辕剑", 1);
		assertEquals("", text(detail, R.id.btnAreaSel));
		click(detail, R.id.btnOK);
		assertEquals("鹿鼎记 2    ", game(stored("10001")));
	}

	@Test
	public void phoneAppealOpenedWithoutItsAccountShowsTheDefaultOne() throws Exception {
		storeAccount("10001");
		// The appeal form gets only isNonePhone and no account, so tapping its user info opens the
		// default account. Here that is the only stored one, 10001.
		ModifyAuthPhoneActivity form = launch(ModifyAuthPhoneActivity.class,
				intent(ModifyAuthPhoneActivity.class).putExtra("isNonePhone", true));
		click(form, R.id.llUserInfo);
		AccountDetailActivity detail = opened(form, AccountDetailActivity.class);
		assertEquals("zha******14", text(detail, R.id.tvAccount));
	}

	/**
	 * The six fields are joined with single spaces. An empty field leaves two spaces side by side,
	 * so trailing spaces count cleared fields.
	 */
	private static String game(Account a) {
		return a.getGame() + " " + a.getGameId() + " " + a.getArea() + " " + a.getAreaId() + " " + a.getServer()
				+ " " + a.getServerId();
	}

	/** Waits for the list dialog with these choices and taps one. */
	private void pick(String choices, int position) {
		// The test waits rather than asserts. If a chooser shows other choices, the wait times out
		// with the expected list in its label.
		waitUntil("the list " + choices, () -> choices(shownDialog()).equals(choices));
		ListView list = (ListView) shownDialog().findViewById(R.id.formcustomspinner_list);
		// getChildAt takes the position as a child index, which holds while the list is shown from
		// its first item. idle runs the queued work so the pick lands before the next step.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	/**
	 * A missing dialog, or one without the chooser list, yields "", so waitUntil keeps polling
	 * instead of throwing.
	 */
	private static String choices(Dialog dialog) {
		ListView list = dialog == null ? null : (ListView) dialog.findViewById(R.id.formcustomspinner_list);
		if (list == null) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Items are joined with single spaces. For example, three games give "天龙八部 鹿鼎记 轩辕剑",
			// the form that pick's argument uses.
			text.append(i > 0 ? " " : "").append(list.getItemAtPosition(i));
		}
		return text.toString();
	}
}
