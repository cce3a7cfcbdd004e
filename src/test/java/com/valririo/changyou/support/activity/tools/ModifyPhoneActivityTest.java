/*
 * Tests the two-stage change of the security phone. A code sent to the old number unlocks entry of
 * a new number, and a code sent to the new number commits the change. openPhoneChange stores
 * account 10001 and enters from the tools tab. typeCodeSentTo reads the code the backend generated
 * from backend.state, so it must follow the request that its button click sends. resultShown
 * reports the final panel, which appears after both success and failure.
 */
package com.valririo.changyou.support.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.valririo.changyou.support.R;

import org.junit.Test;

/** Changing the security phone. */
public class ModifyPhoneActivityTest extends ToolsTabTest {
	/**
	 * Phone of account 10001 in the backend data; its masked form keeps the first three and last
	 * two digits.
	 */
	static final String OLD_PHONE = "13812345678";
	static final String NEW_PHONE = "13911112222";

	private ModifyPhoneActivity openPhoneChange() throws Exception {
		storeAccount("10001");
		ToolsActivity tools = openTools();
		click(tools, R.id.rlModifySecurityPhone);
		return nextScreen(ModifyPhoneActivity.class);
	}

	/** Gets the code sent to the phone and types it. */
	private void typeCodeSentTo(ModifyPhoneActivity phone, String number) {
		click(phone, R.id.btnGetSmsCode);
		// The request confirmation is a dialog that ok() must dismiss before typing can go on.
		assertEquals(app.getString(R.string.request_sucess), message());
		ok();
		// lastCode(number) is the most recent code generated for that number, so the old phone's
		// code and the new phone's code are kept apart.
		type(phone, R.id.evSmsCode, backend.state.lastCode(number));
	}

	private boolean resultShown(ModifyPhoneActivity phone) {
		return phone.findViewById(R.id.layoutModifySucess).getVisibility() == View.VISIBLE;
	}

	@Test
	public void securityPhoneChangesAfterTheOldAndTheNewPhonesCodes() throws Exception {
		ModifyPhoneActivity phone = openPhoneChange();
		assertTrue(text(phone, R.id.tvOldMailInfoTip).endsWith("138******78"));
		click(phone, R.id.btnNext);
		// Next with no code is refused on the screen before any request is sent.
		assertEquals(app.getString(R.string.sms_code_is_null), message());
		ok();
		typeCodeSentTo(phone, OLD_PHONE);
		click(phone, R.id.btnNext);
		EditText number = (EditText) phone.findViewById(R.id.evInputPhoneNum);
		waitUntil("the new number's page", () -> number.getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.input_new_phone_num), number.getHint().toString());

		// Ten digits, one short of NEW_PHONE, so the number check refuses it.
		type(phone, R.id.evInputPhoneNum, "1391111222");
		click(phone, R.id.btnNext);
		assertEquals(app.getString(R.string.input_correct_phone_number), message());
		ok();
		type(phone, R.id.evInputPhoneNum, NEW_PHONE);
		click(phone, R.id.btnNext);
		// The same tip view now shows the new number masked, which means the screen has moved on
		// to the second code stage.
		assertTrue(text(phone, R.id.tvOldMailInfoTip).contains("139******22"));
		typeCodeSentTo(phone, NEW_PHONE);
		click(phone, R.id.btnNext);
		waitUntil("the result", () -> resultShown(phone));
		assertEquals("认证手机修改成功", text(phone, R.id.tvVerifyResult).trim());
		assertTrue(text(phone, R.id.tvVerifyResultTip).endsWith("139******22"));
		// The backend replaces the stored phone only after the second code passes.
		assertEquals(NEW_PHONE, backend.state.account("10001").getString("phoneNumber"));
	}

	@Test
	public void wrongCodesAreRefused() throws Exception {
		ModifyPhoneActivity phone = openPhoneChange();
		click(phone, R.id.btnGetSmsCode);
		message();
		ok();
		// A code that does not match: the backend answers with code202 and the number field stays
		// hidden.
		type(phone, R.id.evSmsCode, "000000");
		click(phone, R.id.btnNext);
		assertEquals(app.getString(R.string.code202), message());
		ok();
		assertEquals(View.GONE, phone.findViewById(R.id.evInputPhoneNum).getVisibility());

		// The right code still passes after a refusal.
		type(phone, R.id.evSmsCode, backend.state.lastCode(OLD_PHONE));
		click(phone, R.id.btnNext);
		waitUntil("the new number's page", () -> phone.findViewById(R.id.evInputPhoneNum).getVisibility() == View.VISIBLE);
		type(phone, R.id.evInputPhoneNum, NEW_PHONE);
		click(phone, R.id.btnNext);
		click(phone, R.id.btnGetSmsCode);
		message();
		ok();
		// A wrong code at the second stage is reported in the result panel rather than in a
		// dialog, and the stored phone stays the old one.
		type(phone, R.id.evSmsCode, "000000");
		click(phone, R.id.btnNext);
		waitUntil("the result", () -> resultShown(phone));
		assertEquals("认证手机修改失败", text(phone, R.id.tvVerifyResult).trim());
		assertTrue(text(phone, R.id.tvVerifyResultTip).endsWith(app.getString(R.string.code118)));
		assertEquals(OLD_PHONE, backend.state.account("10001").getString("phoneNumber"));
	}
}
