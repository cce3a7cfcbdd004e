/*
 * Tests binding a first phone to an account that has none, with the screen launched the way the
 * identity check starts it. A short number is rejected, and a valid one moves to the SMS step. A
 * wrong code is refused, and the backend's real code binds the phone. The accounts tab then shows
 * the account as verified once the main screen's refresh from the server has arrived.
 */
package com.valririo.changyou.support.activity.accountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.def.account.Account;

import org.junit.Test;

public class FirstAuthPhoneActivityTest extends AccountsTest {
	/**
	 * Eleven digits, shown masked in the prompt with the first three and last two kept:
	 * "138******22".
	 */
	private static final String PHONE = "13811112222";

	@Test
	public void bindFirstPhone() throws Exception {
		Account account = storeAccount("10003");
		// as the identity check (NajaActivity.goNextPage) starts it
		Intent intent = intent(FirstAuthPhoneActivity.class).putExtra("noPhoneAccount", account);
		FirstAuthPhoneActivity auth = launch(FirstAuthPhoneActivity.class, intent);

		// Ten digits, one short, so next shows the input message instead of the SMS step.
		type(auth, R.id.evPhoneNum, "1381111222");
		click(auth, R.id.btnPhoneNext);
		assertEquals(auth.getString(R.string.input_message_info), dialogText(R.id.tvContent));
		click(shownDialog().findViewById(R.id.btnConfirm));
		type(auth, R.id.evPhoneNum, PHONE);
		click(auth, R.id.btnPhoneNext);
		assertEquals(View.VISIBLE, auth.findViewById(R.id.layoutInputSmsCode).getVisibility());
		assertEquals(View.GONE, auth.findViewById(R.id.layoutInputPhoneNum).getVisibility());
		assertTrue(text(auth, R.id.tvDescPhoneNum).contains("申请 138******22 认证手机"));

		click(auth, R.id.btnGetSmsCode);
		assertEquals(auth.getString(R.string.request_sucess), awaitDialog());
		click(shownDialog().findViewById(R.id.btnConfirm));
		String code = backend.state.lastCode(PHONE);
		// The wrong code is chosen to differ from the real one: if the backend sent "123456", then
		// "654321" is typed.
		type(auth, R.id.evSmsCode, code.equals("123456") ? "654321" : "123456");
		click(auth, R.id.btnSubmit);
		assertEquals("验证码错误或已失效", awaitDialog());
		click(shownDialog().findViewById(R.id.btnConfirm));

		type(auth, R.id.evSmsCode, code);
		click(auth, R.id.btnSubmit);
		waitUntil("the result", () -> auth.findViewById(R.id.layoutVerifyPhoneResult).getVisibility() == View.VISIBLE);
		assertEquals(auth.getString(R.string.verify_success), text(auth, R.id.tvVerifyResult));
		// The backend's account record now holds the phone, and the stored copy reads verified.
		assertEquals(PHONE, backend.state.account("10003").getString("phoneNumber"));
		assertTrue("a bound first phone reads verified", stored("10003").isVerified());

		AccountManagerActivity tab = openAccountsTab();
		// back on the main screen, which refreshes the accounts from the server
		waitUntil("the refresh", () -> backend.calls("ff8080814467d79b014496aecefe0119").size() == 1);
		// The reply's arrival cannot be observed, so the test lets a further second of wall time
		// pass before reloading the tab.
		long replied = System.currentTimeMillis() + 1000;
		waitUntil("its reply", () -> System.currentTimeMillis() > replied);
		tab(2);
		tab(0);
		assertTrue(stored("10003").isVerified());
		assertEquals("已验证", ((TextView) row(tab, 0).findViewById(R.id.tvVerified)).getText().toString());
	}
}
