/*
 * Tests the identity check that stands before the password change, the security email change and
 * the first phone binding. openCheck enters it from a row of the tools tab and waits until the
 * account's modes, loaded from the backend, are shown. passCheck then steps past the first two
 * modes to the security question, answers it and returns the screen the check opens next. The
 * tests rely on account 10001's modes coming as SMS, email, question and matrix in that order.
 * After each change they compare against the codes, passwords and email held in backend.state.
 */
package com.valririo.changyou.support.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.accountmanager.FirstAuthPhoneActivity;
import com.valririo.changyou.support.activity.accountmanager.LoginActivity;
import com.valririo.changyou.support.activity.accountmanager.VerifyPhoneActivity;
import com.valririo.changyou.support.def.account.Account;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Identity check, then password and security email changes. */
public class NajaActivityTest extends ToolsTabTest {
	/**
	 * Key of the send-code requests; their method parameter tells a mail code from an SMS code.
	 */
	static final String SEND_CODE = "fbb4fff9-661c-430d-8376-e65785e5dcfb";

	/** Opens the identity check of a row of the tools tab, once its first mode shows. */
	private NajaActivity openCheck(int row) {
		ToolsActivity tools = openTools();
		click(tools, row);
		NajaActivity naja = nextScreen(NajaActivity.class);
		// Waiting for btnNextStep keeps the test from tapping before the modes have loaded.
		waitUntil("the modes", () -> naja.findViewById(R.id.btnNextStep).getVisibility() == View.VISIBLE);
		return naja;
	}

	/** Passes the identity check (titled so) of the row with the security question (10001's third mode). */
	private <T extends Activity> T passCheck(int row, int title, Class<T> next) {
		NajaActivity naja = openCheck(row);
		assertEquals(app.getString(title), text(naja, R.id.tvHeadTitle));
		// Two taps step from the SMS mode past the email mode to the question.
		click(naja, R.id.tvOtherVerifyMode);
		click(naja, R.id.tvOtherVerifyMode);
		// The answer the backend holds for 10001's question.
		type(naja, R.id.evSecruityAsw, "天龙八部");
		click(naja, R.id.btnNextStep);
		// The check finishes itself once it passes, and by then it has started the next activity.
		waitUntil("the next page", () -> naja.isFinishing());
		return nextScreen(next);
	}

	private boolean shows(NajaActivity naja, int block) {
		return naja.findViewById(block).getVisibility() == View.VISIBLE;
	}

	@Test
	public void identityCheckOffersTheAccountsModesAndChecksTheAnswer() throws Exception {
		storeAccount("10001");
		NajaActivity naja = openCheck(R.id.rlChangePassword);
		assertEquals(app.getString(R.string.modify_password), text(naja, R.id.tvHeadTitle));
		assertTrue(shows(naja, R.id.llSmsCode));
		assertTrue(text(naja, R.id.tvDescPhoneNum).endsWith("138****5678"));
		// Next with an empty code is refused before any request is sent.
		click(naja, R.id.btnNextStep);
		assertEquals(app.getString(R.string.input_sms_code), message());
		ok();
		type(naja, R.id.evSmsCode, "000000");
		click(naja, R.id.btnNextStep);
		// code118 is the backend's answer to a wrong code, shown in a dialog.
		assertEquals(app.getString(R.string.code118), message());
		ok();

		// the other modes in the stand-in's order, then round again
		click(naja, R.id.tvOtherVerifyMode);
		assertTrue(shows(naja, R.id.llNoEmailTip));
		assertTrue(text(naja, R.id.tvDescPhoneNum).endsWith("zh****@example.com"));
		// The email mode's get-code tap sends the first send-code request, with method "mail".
		click(naja, R.id.btnGetSmsCode);
		waitUntil("the mail code", () -> backend.state.lastCode("zhangsan@example.com") != null);
		assertEquals("mail", backend.calls(SEND_CODE).get(0).get("method"));
		click(naja, R.id.tvOtherVerifyMode);
		assertTrue(shows(naja, R.id.llSecruityQuestion));
		assertEquals("您最喜欢的游戏是？", text(naja, R.id.tvSecruityQuestion));
		click(naja, R.id.tvOtherVerifyMode);
		assertTrue(shows(naja, R.id.llMatrix));
		assertEquals("A1", text(naja, R.id.tvMatrixPos1));
		assertEquals("E5", text(naja, R.id.tvMatrixPos3));
		type(naja, R.id.etMatrixValue1, "27");
		type(naja, R.id.etMatrixValue2, "90");
		type(naja, R.id.etMatrixValue3, "16");
		click(naja, R.id.btnNextStep);
		// The typed matrix values do not match, so the backend answers with code117.
		assertEquals(app.getString(R.string.code117), message());
		ok();
		click(naja, R.id.tvOtherVerifyMode);
		assertTrue(shows(naja, R.id.llSmsCode));

		// the SMS code sent to the bound phone passes, once "get code" can be tapped again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(app.getString(R.string.re_get_sms_code), text(naja, R.id.btnGetSmsCode));
		click(naja, R.id.btnGetSmsCode);
		waitUntil("the SMS code", () -> backend.state.lastCode("13812345678") != null);
		type(naja, R.id.evSmsCode, backend.state.lastCode("13812345678"));
		click(naja, R.id.btnNextStep);
		waitUntil("the next page", () -> naja.isFinishing());
		nextScreen(ModifyPwdActivity.class);
	}

	@Test
	public void identityCheckOfAnotherModeSendsTheAccountPassword() throws Exception {
		storeAccount("10001");
		// Replacing 10001's modes with the single mode "P" makes the password field the first and
		// only mode.
		toolsUser("10001").put("modes", new JSONArray().put(new JSONObject().put("mode", "P")));
		NajaActivity naja = openCheck(R.id.rlChangePassword);
		assertTrue(shows(naja, R.id.llPassword));
		// The account's current password in the backend.
		type(naja, R.id.evPassword, "abc123");
		click(naja, R.id.btnNextStep);
		waitUntil("the next page", () -> naja.isFinishing());
		nextScreen(ModifyPwdActivity.class);
	}

	@Test
	public void identityCheckBeforeTheFirstPhoneTakesIdCardAndName() throws Exception {
		// Account 10003 has no phone bound, so the verify icon opens the check titled
		// first_verify_phone.
		storeAccount("10003");
		ToolsActivity tools = openTools();
		click(tools, R.id.ivVerified);
		NajaActivity naja = nextScreen(NajaActivity.class);
		assertEquals(app.getString(R.string.first_verify_phone), text(naja, R.id.tvHeadTitle));
		waitUntil("the ID card mode", () -> shows(naja, R.id.llVerifyPhonePage));
		// An ID card alone is refused; the name is needed as well.
		type(naja, R.id.evIdeneityCard, "110101199001011234");
		click(naja, R.id.btnNextStep);
		assertEquals(app.getString(R.string.input_identify_name_number), message());
		ok();
		type(naja, R.id.evUserName, "王五");
		click(naja, R.id.btnNextStep);
		waitUntil("the next page", () -> naja.isFinishing());
		FirstAuthPhoneActivity bind = nextScreen(FirstAuthPhoneActivity.class);
		// The bind screen receives the whole Account as a serializable extra keyed
		// "noPhoneAccount".
		assertEquals("10003", ((Account) bind.getIntent()
				.getSerializableExtra("noPhoneAccount")).getUserId());
	}

	@Test
	public void passwordChangeNeedsTwoEqualPasswordsAndTheNextLoginTheNewOne() throws Exception {
		storeAccount("10001");
		ModifyPwdActivity pwd = passCheck(R.id.rlChangePassword, R.string.modify_password, ModifyPwdActivity.class);

		click(pwd, R.id.btnNext);
		assertEquals(app.getString(R.string.input_pwd), message());
		ok();
		type(pwd, R.id.evNewPassword, "newpass88");
		// Two different passwords are refused on the screen with input_2_pwd_error.
		type(pwd, R.id.evNewPasswordAgain, "newpass89");
		click(pwd, R.id.btnNext);
		assertEquals(app.getString(R.string.input_2_pwd_error), message());
		ok();
		type(pwd, R.id.evNewPasswordAgain, "newpass88");
		click(pwd, R.id.btnNext);
		// layoutModifySucess is the result panel for both outcomes; tvVerifyResult tells which one
		// happened.
		waitUntil("the result", () -> pwd.findViewById(R.id.layoutModifySucess).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.modify_pwd_success), text(pwd, R.id.tvVerifyResult));
		assertEquals(View.GONE, pwd.findViewById(R.id.llVerifyPhonePage).getVisibility());
		assertEquals("newpass88", backend.state.account("10001").getString("password"));

		// the next login needs the new password
		LoginActivity login = launch(LoginActivity.class);
		// 10001's login name. The old password now fails with code200, and the new one logs in and
		// moves on to phone verification.
		type(login, R.id.etAccount, "zhangsan2014");
		type(login, R.id.etPassword, "abc123");
		click(login, R.id.btnLogin);
		assertEquals(app.getString(R.string.code200), message());
		ok();
		type(login, R.id.etPassword, "newpass88");
		click(login, R.id.btnLogin);
		// The login answers asynchronously, so the test waits for a started activity before
		// reading it.
		waitUntil("the login", () -> shadowOf(app).peekNextStartedActivity() != null);
		nextScreen(VerifyPhoneActivity.class);
	}

	@Test
	public void passwordTheServerRefusesShowsTheFailurePanelWithTheReason() throws Exception {
		storeAccount("10001");
		ModifyPwdActivity pwd = passCheck(R.id.rlChangePassword, R.string.modify_password, ModifyPwdActivity.class);
		// The backend refuses this five-character password with code120. The failure panel shows
		// that reason, and the stored password stays as it was.
		type(pwd, R.id.evNewPassword, "abc12");
		type(pwd, R.id.evNewPasswordAgain, "abc12");
		click(pwd, R.id.btnNext);
		waitUntil("the result", () -> pwd.findViewById(R.id.layoutModifySucess).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.modify_pwd_fail), text(pwd, R.id.tvVerifyResult));
		assertEquals(app.getString(R.string.code120), text(pwd, R.id.tvVerifyResultTip));
		assertEquals("abc123", backend.state.account("10001").getString("password"));
	}

	@Test
	public void securityEmailChangeSendsTheMailToAValidAddress() throws Exception {
		storeAccount("10001");
		ModifyEmailActivity email = passCheck(R.id.rlModifySecurityEmail, R.string.modify_security_mail, ModifyEmailActivity.class);
		assertTrue(text(email, R.id.tvOldMailInfoTip).endsWith("zhangsan@example.com"));

		click(email, R.id.btnNext);
		assertEquals(app.getString(R.string.input_message_info), message());
		ok();
		// There is no dot after the @, so the screen's email check refuses it before any request.
		type(email, R.id.actInputEmail, "zhangsan@qq");
		click(email, R.id.btnNext);
		assertEquals(app.getString(R.string.input_email_error), message());
		ok();
		type(email, R.id.actInputEmail, "zhangsan@qq.com");
		click(email, R.id.btnNext);
		waitUntil("the sent panel", () -> email.findViewById(R.id.layoutModifySucess).getVisibility() == View.VISIBLE);
		assertEquals("认证邮件发送成功", text(email, R.id.tvVerifyResult).trim());
		assertTrue(text(email, R.id.tvVerifyResultTip).endsWith("zhangsan@qq.com"));
		// The backend stores the new address once the mail has been sent.
		assertEquals("zhangsan@qq.com", backend.state.account("10001").getString("email"));
	}

	@Test
	public void securityEmailTakesADottedNameAndALongTopLevelDomain() throws Exception {
		storeAccount("10001");
		ModifyEmailActivity email = passCheck(R.id.rlModifySecurityEmail, R.string.modify_security_mail, ModifyEmailActivity.class);
		// A dot in the name and a four-letter top-level domain must both pass the screen's format
		// check.
		type(email, R.id.actInputEmail, "zhang.san@example.info");
		click(email, R.id.btnNext);
		waitUntil("the sent panel", () -> email.findViewById(R.id.layoutModifySucess).getVisibility() == View.VISIBLE);
		assertEquals("zhang.san@example.info", backend.state.account("10001").getString("email"));
	}
}
