/*
 * Walks the phone-verification screen opened from the accounts tab. Submitting with no code shows
 * an error, and the get-code button runs a countdown. A wrong code leads to the failure page and
 * back, and the right code marks the account verified both locally and on the backend. The request
 * that opened the screen is kept so the result can be handed back to the main screen, where the
 * row's label changes.
 */
package com.valririo.changyou.support.activity.accountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valririo.changyou.support.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class VerifyPhoneActivityTest extends AccountsTest {
	/**
	 * The phone bound to account 10002; the backend's last code for it is what a correct submit
	 * must send.
	 */
	private static final String PHONE = "13987654321";

	@Test
	public void verifyBoundPhoneBySms() throws Exception {
		storeAccount("10002");
		AccountManagerActivity tab = openAccountsTab();
		TextView label = (TextView) row(tab, 0).findViewById(R.id.tvVerified);
		assertEquals("未验证", label.getText().toString());
		click(label);
		VerifyPhoneActivity verify = opened(main, VerifyPhoneActivity.class);
		// Kept so that returnTo can deliver the verify screen's result to the main screen at the
		// end.
		ShadowActivity.IntentForResult fromTab = request;
		assertEquals("lis****@example.com", text(verify, R.id.tvAccount));
		assertEquals("139******21", text(verify, R.id.tvPhoneNum));
		assertEquals(View.GONE, verify.findViewById(R.id.btnCancelPhone).getVisibility());

		// Submitting before any code is typed must only show the empty-code dialog.
		click(verify, R.id.btnSubmit);
		assertEquals(verify.getString(R.string.sms_code_is_null), dialogText(R.id.tvContent));
		click(shownDialog().findViewById(R.id.btnConfirm));

		View getCode = verify.findViewById(R.id.btnGetAuthCode);
		click(getCode);
		// Right after the tap the button shows the 60-second countdown and ignores further taps.
		assertEquals("60 s", text(verify, R.id.btnGetAuthCode));
		assertFalse(getCode.isClickable());
		assertEquals(verify.getString(R.string.request_sucess), awaitDialog());
		click(shownDialog().findViewById(R.id.btnConfirm));
		// Read only after the request, since the backend issues the code in answer to it.
		String code = backend.state.lastCode(PHONE);
		// Advancing the main looper 61 s, one past the 60-second countdown, should reset the
		// button text and make it clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(verify.getString(R.string.re_get_sms_code), text(verify, R.id.btnGetAuthCode));
		assertTrue(getCode.isClickable());

		// Picks a code that can never match: if the real code is 123456 the test sends 654321,
		// otherwise 123456.
		String wrong = code.equals("123456") ? "654321" : "123456";
		type(verify, R.id.evAuthCode, wrong);
		click(verify, R.id.btnSubmit);
		waitUntil("the result page", () -> verify.findViewById(R.id.layoutVerifyPhoneResult).getVisibility() == View.VISIBLE);
		assertEquals(verify.getString(R.string.verify_fail), text(verify, R.id.tvVerifyResult));
		// A failed submit clears the field, so the correct code typed later is not appended to the
		// wrong one.
		assertEquals("", text(verify, R.id.evAuthCode));
		assertFalse(stored("10002").isVerified());
		// Tapping the result tip must bring back the input page for a retry.
		click(verify, R.id.tvVerifyResultTip);
		assertEquals(View.VISIBLE, verify.findViewById(R.id.llVerifyPhonePage).getVisibility());

		type(verify, R.id.evAuthCode, code);
		click(verify, R.id.btnSubmit);
		waitUntil("success", () -> verify.getString(R.string.verify_success).equals(text(verify, R.id.tvVerifyResult)));
		assertNotEquals(View.VISIBLE, verify.findViewById(R.id.llVerifyPhonePage).getVisibility());
		assertTrue(stored("10002").isVerified());
		assertTrue(backend.state.account("10002").getBoolean("verified"));

		click(verify, R.id.btnBack);
		// Finishes the verify screen and feeds its result to the main screen through the saved
		// request.
		returnTo(main, fromTab, verify);
		assertEquals("已验证", ((TextView) row(tab, 0).findViewById(R.id.tvVerified)).getText().toString());
	}
}
