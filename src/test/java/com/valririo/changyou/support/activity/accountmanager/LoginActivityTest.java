/*
 * Tests logging in and where a login leads, depending on the account the backend returns. 10002 is
 * saved at once and sent on to phone verification. 10001 is saved only after its SMS code is
 * accepted. 10003, without a phone, is saved and sent to the no-phone screen and from there to the
 * identity check. Further tests cover the messages saved at login, filtered by the message
 * settings, and how user names are masked on the screens that show them. Logins answer
 * asynchronously, so the tests wait on the screen finishing or on a started screen.
 */
package com.valririo.changyou.support.activity.accountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.tools.NajaActivity;
import com.valririo.changyou.support.db.MessagesDBManager;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.response.LoginResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class LoginActivityTest extends AccountsTest {

	@Test
	public void addAccountByLogin() throws Exception {
		AccountManagerActivity tab = openAccountsTab();
		// Add account starts the login for a result through main, and the request is kept for
		// returnTo.
		click(tab, R.id.rlAddAccount);
		LoginActivity login = opened(main, LoginActivity.class);
		ShadowActivity.IntentForResult fromTab = request;

		// The account is checked before the password. Each empty field gets its own message
		// dialog.
		click(login, R.id.btnLogin);
		assertEquals(login.getString(R.string.account_cannot_empty), dialogText(R.id.tvContent));
		type(login, R.id.etAccount, " lisi@example.com ");
		click(login, R.id.btnLogin);
		assertEquals(login.getString(R.string.password_cannot_empty), dialogText(R.id.tvContent));
		click(shownDialog().findViewById(R.id.btnConfirm));
		type(login, R.id.etPassword, "lisi000");
		click(login, R.id.btnLogin);
		// A wrong password gets the backend's error text shown in a message dialog.
		assertEquals("账号或密码错误", awaitDialog());
		click(shownDialog().findViewById(R.id.btnConfirm));

		type(login, R.id.etPassword, "lisi456");
		click(login, R.id.btnLogin);
		waitUntil("the login", login::isFinishing);
		assertNull("the reply's sign checks out", shownDialog());
		Account saved = stored("10002");
		assertEquals("lisi@example.com", saved.getUserName());
		assertEquals("13987654321", saved.getPhoneNumber());
		// The stored token must match the backend's record for 10002.
		assertEquals(backend.state.account("10002").getString("userToken"), saved.getUserToken());
		assertFalse(saved.isVerified());
		// Verification is started as a plain start, not for a result, with jumpStatus 0. The login
		// finishes at the same time.
		Intent verify = shadow(login).getNextStartedActivity();
		assertEquals(VerifyPhoneActivity.class.getName(), verify.getComponent().getClassName());
		assertEquals(0, verify.getIntExtra("jumpStatus", -1));

		// With the login's result handed to main, the tab shows the new account plus the add row.
		// As the only account, it is the default.
		returnTo(main, fromTab, login);
		assertEquals(2, rows(tab));
		assertEquals("lis****@example.com", ((TextView) row(tab, 0).findViewById(R.id.tvAccount)).getText().toString());
		assertTrue("a sole account is the default", ((CheckBox) row(tab, 0).findViewById(R.id.cbDefault)).isChecked());
		assertDefault("10002");
	}

	@Test
	public void verifiedAccountIsSavedAfterSmsAndAccountWithoutPhoneGoesToIdentityCheck() {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.etAccount, "zhangsan2014");
		type(login, R.id.etPassword, "abc123");
		click(login, R.id.btnLogin);
		// The verify screen is started for a result after the reply, so the test waits for the
		// request before opening it.
		VerifyPhoneActivity verify = awaitOpened(login, VerifyPhoneActivity.class);
		assertNull("saved only once the phone is verified", stored("10001"));
		click(verify, R.id.btnGetAuthCode);
		// The backend keeps the last code sent to each number, which the test reads back to type.
		waitUntil("the code", () -> backend.state.lastCode("13812345678") != null);
		type(verify, R.id.evAuthCode, backend.state.lastCode("13812345678"));
		click(verify, R.id.btnSubmit);
		waitUntil("the result page", () -> "验证成功".equals(text(verify, R.id.tvVerifyResult)));
		click(verify, R.id.btnBack);
		// request is the one recorded when the verify screen was opened, and the login is its
		// starter.
		returnTo(login, request, verify);
		assertTrue(login.isFinishing());
		assertTrue(stored("10001").isVerified());
		// After verification, the login finishes without starting anything further.
		assertNull("nothing more to do", shadow(login).getNextStartedActivity());

		login = launch(LoginActivity.class);
		type(login, R.id.etAccount, "wangwu88");
		type(login, R.id.etPassword, "ww8888");
		click(login, R.id.btnLogin);
		// login is reassigned above, so the lambda needs this effectively final copy.
		LoginActivity first = login;
		waitUntil("the login", first::isFinishing);
		assertNotNull(stored("10003"));
		NoCertificationPhone noPhone = next(login, NoCertificationPhone.class);
		// Masking here keeps three leading and four trailing characters: "wangwu88" shows as
		// "wan****wu88".
		assertEquals("wan****wu88", text(noPhone, R.id.tvUserName));
		click(noPhone, R.id.btnConfirmPhone);
		assertTrue(noPhone.isFinishing());
		Intent naja = shadow(noPhone).getNextStartedActivity();
		assertEquals(NajaActivity.class.getName(), naja.getComponent().getClassName());
		// The identity check gets the logged-in account itself under "noPhoneAccount".
		assertEquals("10003", ((Account) naja.getSerializableExtra("noPhoneAccount")).getUserId());
	}

	@Test
	public void loginOnANewPhoneSavesTheMessagesOfTheCategoriesOn() {
		// Game announcements are turned off, and category "3" has a last message id of 103. The
		// login must then save just two events.
		app.getSharedPreferences("message_settings", 0).edit().putBoolean("game_announcements", false).commit();
		SharedPreferences lastIDs = app.getSharedPreferences("three_status_msg_num", 0);
		lastIDs.edit().putInt("3", 103).commit();
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.etAccount, "zhangsan2014");
		type(login, R.id.etPassword, "abc123");
		click(login, R.id.btnLogin);
		MessagesDBManager db = MessagesDBManager.getInstance(app);
		waitUntil("the two events saved", () -> db.query().size() == 2);
		// The stored last id for "3" stays 103, since no newer message of that category came.
		assertEquals("no software news since the last one", 103, lastIDs.getInt("3", 0));
	}

	@Test
	public void shortNamesAndNamesWithDotComButNoAtSignAreShown() {
		// A name too short to mask, such as "abc", is shown whole. "game.com2014" has no @, so it
		// is masked like a plain name: "gam****2014" here and "gam******14" on the detail screen.
		assertEquals("abc", text(launch(NoCertificationPhone.class, noPhone("abc")), R.id.tvUserName));
		assertEquals("gam****2014", text(launch(NoCertificationPhone.class, noPhone("game.com2014")), R.id.tvUserName));
		Intent verify = intent(VerifyPhoneActivity.class).putExtra("userID", "10009").putExtra("username", "ab")
				.putExtra("phoneNumber", "13812345678");
		assertEquals("ab", text(launch(VerifyPhoneActivity.class, verify), R.id.tvAccount));

		Account account = new Account();
		account.setUserId("10009");
		account.setUserName("game.com2014");
		DefaultAccountList.getInstance().addAccount(account);
		// refreshAccounts lets the detail screen, which looks the account up by "userID", find the
		// one just added.
		DefaultAccountList.getInstance().refreshAccounts();
		Intent detail = intent(AccountDetailActivity.class).putExtra("userID", "10009");
		assertEquals("gam******14", text(launch(AccountDetailActivity.class, detail), R.id.tvAccount));
	}

	/** The no-phone screen as the login opens it for an account without a phone. */
	private Intent noPhone(String userName) {
		// The AccountInfo is built from JSON holding only userID and userName, as a login reply
		// for an account without a phone would carry it.
		LoginResponse.AccountInfo info = new Gson().fromJson("{\"userID\":\"10009\",\"userName\":\"" + userName + "\"}",
				LoginResponse.AccountInfo.class);
		return intent(NoCertificationPhone.class).putExtra("jumpStatus", 1).putExtra("username", userName)
				.putExtra("noPhoneAccount", info);
	}

	private <T extends android.app.Activity> T awaitOpened(android.app.Activity from, Class<T> expected) {
		// peekNextStartedActivityForResult does not consume the request, so opened can still pop
		// it once it appears.
		waitUntil(expected.getSimpleName(), () -> shadow(from).peekNextStartedActivityForResult() != null);
		return opened(from, expected);
	}
}
