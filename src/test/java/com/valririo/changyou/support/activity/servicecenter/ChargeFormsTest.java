/*
 * Fills in each form behind the charge problems screen. Each test stores account 10001 with a
 * game, launches ChargeActivity, taps a button and takes the activity that starts. A refused
 * submit is checked by its toast or dialog text before any request goes out; dialogs must be
 * closed with confirm before the next tap. An accepted submit is checked by waiting for exactly
 * one backend call under the form's service id, then reading that request's params and the last
 * ticket stored for the account.
 */
package com.valririo.changyou.support.activity.servicecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.servicecenter.charge.ChargeActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.ChargeCardScratchedActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.ChargeHistoryActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.ChargeWrongActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.PaymentIssueActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.PaymentSelectorActivity;
import com.valririo.changyou.support.ui.view.PaymentIssueActivityView;
import com.valririo.changyou.support.util.security.Encrypt3Des;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;

import stubs.backend.Request;

/** The charge problems screen's jobs: payment problems, wrong game, scratched card, history, point card. */
public class ChargeFormsTest extends TicketFormTest {
	/**
	 * Service ids that backend.calls and call look requests up by; ServiceFormsTest also uses
	 * UPLOAD to count picture uploads.
	 */
	static final String ALIPAY = "ff8080814467d79b014496aecefd010f";
	static final String BANK_CARD = "ff8080814467d79b014496aecefe011a";
	static final String CHARGE_CARD = "ff8080814467d79b014496aecefe0118";
	static final String UPLOAD = "ff8080814467d79b014496aecf000125";

	private ChargeActivity chargeScreen() throws Exception {
		accountWithGame("10001");
		return launch(ChargeActivity.class);
	}

	/**
	 * All three payment buttons open PaymentIssueActivity. The forms differ only in the title
	 * checked here and in which fields are shown.
	 */
	private PaymentIssueActivity paymentForm(PaymentSelectorActivity selector, int button, int title) {
		click(selector, button);
		PaymentIssueActivity form = next(selector, PaymentIssueActivity.class);
		assertEquals(app.getString(title), text(form, R.id.tvHeadTitle));
		return form;
	}

	/** Taps submit; the form's check shows the message in the dialog, which the user closes. */
	private void submitRefused(PaymentIssueActivity form, int message) {
		click(form, R.id.btnOK);
		assertEquals(app.getString(message), dialogText(R.id.tvContent));
		confirm();
	}

	private void submitted(PaymentIssueActivity form, String serviceId) {
		click(form, R.id.btnOK);
		// Exactly one call is expected, so a form that sent twice would never satisfy this wait.
		waitUntil("the form's reply", () -> backend.calls(serviceId).size() == 1);
		waitForToast(app.getString(R.string.request_sucess));
	}

	@Test
	public void paymentProblemForAlipayBankCardAndChargeCard() throws Exception {
		ChargeActivity charge = chargeScreen();
		click(charge, R.id.btnPaymentIssue);
		PaymentSelectorActivity selector = next(charge, PaymentSelectorActivity.class);

		PaymentIssueActivity alipay = paymentForm(selector, R.id.btnAlipay, R.string.payment_issue_alipay);
		// The Alipay form hides the platform row. The order number is typed first so that the
		// missing date is the first check to fail.
		assertEquals(View.GONE, alipay.findViewById(R.id.llChargePlatform).getVisibility());
		type(alipay, R.id.etOrderNumber, "2014050312345");
		submitRefused(alipay, R.string.time_is_null);
		click(alipay, R.id.tvChargeTime);
		pickDate(2014, 5, 3);
		// The date field shows a Chinese-formatted date starting with "2014年", but the request
		// carries 2014-05-03.
		assertTrue(text(alipay, R.id.tvChargeTime).startsWith("2014年"));
		// A two-digit order number is refused with merchant_number_is_error; the thirteen-digit
		// one is accepted.
		type(alipay, R.id.etOrderNumber, "20");
		submitRefused(alipay, R.string.merchant_number_is_error);
		type(alipay, R.id.etOrderNumber, "2014050312345");
		submitted(alipay, ALIPAY);
		Request request = call(ALIPAY);
		// gameID comes from the game stored with the account, not from anything typed on this
		// form.
		assertEquals("1", request.get("gameID"));
		assertEquals("2014-05-03", request.get("rechargeTime"));
		assertEquals("2014050312345", request.get("orderNumber"));
		lastTicket("10001", "支付宝充值问题");

		PaymentIssueActivity bank = paymentForm(selector, R.id.btnBankCard, R.string.payment_issue_bank);
		click(bank, R.id.tvChargeTime);
		pickDate(2014, 6, 1);
		type(bank, R.id.etOrderNumber, "M20140601");
		// The bank card form needs a platform. A value made only of quote characters is refused
		// with input_conrect_platform, and "快钱" is accepted and sent as paymentPlatform.
		submitRefused(bank, R.string.charge_platform_is_null);
		type(bank, R.id.etChargePlatform, "'\"");
		submitRefused(bank, R.string.input_conrect_platform);
		type(bank, R.id.etChargePlatform, "快钱");
		submitted(bank, BANK_CARD);
		assertEquals("2014-06-01", call(BANK_CARD).get("rechargeTime"));
		assertEquals("快钱", call(BANK_CARD).get("paymentPlatform"));
		// The order number has no param checked here, but it ends up in the ticket's details.
		assertTrue(lastTicket("10001", "银行卡充值问题").getString("ticketDetails").contains("M20140601"));

		PaymentIssueActivity card = paymentForm(selector, R.id.btnChargeCard, R.string.payment_issue_charge);
		// The charge card form swaps the order number for serial number and card password fields.
		// A missing serial fails first; then a two-character password is refused.
		assertEquals(View.GONE, card.findViewById(R.id.llOrderNumber).getVisibility());
		assertEquals(View.VISIBLE, card.findViewById(R.id.llCardPassword).getVisibility());
		click(card, R.id.tvChargeTime);
		pickDate(2013, 12, 31);
		submitRefused(card, R.string.charge_card_is_null);
		type(card, R.id.etSerialNumber, "CY2013123100");
		type(card, R.id.etCardPassword, "ab");
		submitRefused(card, R.string.charge_cardpassword_too_long);
		type(card, R.id.etCardPassword, "Secret99");
		submitted(card, CHARGE_CARD);
		assertEquals("CY2013123100", call(CHARGE_CARD).plain("cardSerialNumber"));
		assertEquals("2013-12-31", call(CHARGE_CARD).get("rechargeTime"));
		lastTicket("10001", "充值卡充值问题");
	}

	@Test
	public void chargeToTheWrongGame() throws Exception {
		ChargeActivity charge = chargeScreen();
		click(charge, R.id.btnChargeWrong);
		ChargeWrongActivity form = next(charge, ChargeWrongActivity.class);

		// Refusals here are toasts, checked in order: wrong game missing, right game missing, then
		// both the same.
		click(form, R.id.btnOK);
		assertEquals(app.getString(R.string.error_game_is_null), latestToast());
		click(form, R.id.btnErrorGame);
		waitUntil("the game list", () -> shownDialog() != null && shownDialog().findViewById(R.id.formcustomspinner_list) != null);
		// items joins the dialog's labels with commas, so the three games appear in this order.
		assertEquals("天龙八部,鹿鼎记,轩辕剑", items());
		choose("天龙八部");
		click(form, R.id.btnOK);
		assertEquals(app.getString(R.string.correct_game_is_null), latestToast());
		click(form, R.id.btnRightGame);
		choose("天龙八部");
		click(form, R.id.btnOK);
		assertEquals(app.getString(R.string.error_game_equal_correct_game_is_null), latestToast());
		// None of the three refusals sent a request.
		assertEquals(0, backend.calls("ff8080814467d79b014496aecf01012f").size());

		click(form, R.id.btnRightGame);
		choose("鹿鼎记");
		click(form, R.id.btnOK);
		waitForToast(app.getString(R.string.request_sucess));
		Request request = call("ff8080814467d79b014496aecf01012f");
		assertEquals("天龙八部", request.get("rechargeErrorGame"));
		assertEquals("鹿鼎记", request.get("rechargeRightGame"));
		lastTicket("10001", "充错游戏");
	}

	@Test
	public void withoutAnAccountTheUserInfoAsksForOne() {
		// No account is stored in this test. The wrong-game form answers the user info tap with a
		// toast, the payment form with a dialog, and neither starts another screen.
		ChargeWrongActivity wrong = launch(ChargeWrongActivity.class);
		click(wrong, R.id.llUserInfo);
		assertEquals(app.getString(R.string.set_def_account), latestToast());
		PaymentIssueActivity payment = launch(PaymentIssueActivity.class, new Intent(app, PaymentIssueActivity.class)
				.putExtra("PAYMENT_ISSUE_TYPE", PaymentIssueActivityView.PAYMENT_ISSUE_ALIPAY));
		click(payment, R.id.llUserInfo);
		assertEquals(app.getString(R.string.set_def_account), dialogText(R.id.tvContent));
		assertNull(shadowOf(wrong).getNextStartedActivity());
		assertNull(shadowOf(payment).getNextStartedActivity());
	}

	@Test
	public void scratchedCardWithPictures() throws Exception {
		ChargeActivity charge = chargeScreen();
		click(charge, R.id.btnRechargeCardScratched);
		ChargeCardScratchedActivity form = next(charge, ChargeCardScratchedActivity.class);
		GridView grid = (GridView) form.findViewById(R.id.gvImages);
		// The one cell at the start is the add tile.
		assertEquals(1, grid.getAdapter().getCount());

		click(form, R.id.btnOK);
		assertEquals(app.getString(R.string.please_add_picture), latestToast());

		fromGallery(form, 0);
		File second = fromCamera(form, 1);
		// Two pictures fill the grid and the add tile disappears, so the form takes at most two.
		assertEquals("two pictures, no add tile", 2, grid.getAdapter().getCount());
		// getChildAt needs laid-out cells, which appear only after the adapter count changes.
		waitUntil("the grid's cells", () -> grid.getChildCount() == 2);
		// Deleting the first picture brings the add tile back, and the third picture then fills
		// slot 1.
		click(grid.getChildAt(0).findViewById(R.id.ivDelImage));
		assertEquals("the second picture and the add tile", 2, grid.getAdapter().getCount());
		File third = fromGallery(form, 1);

		click(form, R.id.btnOK);
		waitUntil("the form's reply", () -> backend.calls("ff8080814467d79b014496aeceff011b").size() == 1);
		waitForToast(app.getString(R.string.request_sucess));
		// Only the two pictures present at submit are uploaded. The deleted one is not, and the
		// form sends the upload names img1 and img2 in order.
		assertEquals(2, backend.calls(UPLOAD).size());
		Request request = call("ff8080814467d79b014496aeceff011b");
		assertEquals("[\"img1\",\"img2\"]", request.params.getJSONArray("images").toString());
		JSONObject uploads = backend.state.data("charge").getJSONObject("uploads");
		// The backend keeps each upload as Base64. An exact match with the file's bytes shows the
		// second and third pictures were sent unchanged, as img1 and img2.
		assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(second.toPath())),
				uploads.getJSONObject("img1").getString("image"));
		assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(third.toPath())),
				uploads.getJSONObject("img2").getString("image"));
		lastTicket("10001", "充值卡刮花");
		// After success the grid goes back to just the add tile.
		assertEquals("back to the add tile", 1, grid.getAdapter().getCount());
	}

	@Test
	public void rechargeHistoryOfAMonth() throws Exception {
		ChargeActivity charge = chargeScreen();
		click(charge, R.id.btnGetRechargeHistory);
		ChargeHistoryActivity history = next(charge, ChargeHistoryActivity.class);
		assertEquals(app.getString(R.string.charge_history), text(history, R.id.tvHeadTitle));

		click(history, R.id.tvDatePicker);
		// A month-only pick; the request's date is the year and month run together, here 201405.
		pickDate(2014, 5);
		waitUntil("the history", () -> backend.calls("ff8080814467d79b014496aecf000122").size() == 1);
		assertEquals("201405", call("ff8080814467d79b014496aecf000122").get("date"));
		ListView list = (ListView) history.findViewById(R.id.lvHistory);
		// Three children: a header row plus the two records for the month.
		waitUntil("the rows", () -> list.getChildCount() == 3);
		View header = list.getChildAt(0);
		TextView headerGame = (TextView) header.findViewById(R.id.tvGame);
		// The header reuses the row layout, with the date-and-game label in tvGame and the header
		// color.
		assertEquals(app.getString(R.string.date_and_game), headerGame.getText().toString());
		assertEquals(app.getResources().getColor(R.color.charge_history_header_title), headerGame.getCurrentTextColor());
		assertEquals("2014-05-03 20:15 天龙八部 300 充值成功", row(list.getChildAt(1)));
		assertEquals("2014-05-18 09:40 鹿鼎记 100 充值失败", row(list.getChildAt(2)));
		// A failed charge is drawn in the fail color.
		assertEquals(app.getResources().getColor(R.color.charge_history_result_fail),
				((TextView) list.getChildAt(2).findViewById(R.id.tvStatus)).getCurrentTextColor());
	}

	@Test
	public void pointCardByNumber() throws Exception {
		ChargeActivity charge = chargeScreen();
		click(charge, R.id.btnGetPointCardHistory);
		ChargeHistoryActivity pointCard = next(charge, ChargeHistoryActivity.class);
		assertEquals(app.getString(R.string.point_card_history), text(pointCard, R.id.tvHeadTitle));
		// The same ChargeHistoryActivity serves point cards with the date picker hidden and a card
		// number field instead.
		assertEquals(View.GONE, pointCard.findViewById(R.id.tvDatePicker).getVisibility());

		click(pointCard, R.id.btnNextStep);
		assertEquals(app.getString(R.string.point_card_is_null), latestToast());
		type(pointCard, R.id.etPointCardNumber, " CY2014050001 ");
		click(pointCard, R.id.btnNextStep);
		waitUntil("the card's record", () -> pointCard.findViewById(R.id.llCardNum).getVisibility() == View.VISIBLE);
		// The field's surrounding spaces are removed before the number is encrypted with
		// Encrypt3Des, so decrypting cardNum gives CY2014050001 back.
		assertEquals("CY2014050001", new Encrypt3Des().decrypt(call("ff8080814467d79b014496aecf020134").get("cardNum")));
		assertEquals("卡号：CY2014050001", text(pointCard, R.id.tvCardNum));
		assertEquals(View.GONE, pointCard.findViewById(R.id.layoutAccount).getVisibility());
		ListView list = (ListView) pointCard.findViewById(R.id.lvHistory);
		// Two children: the header plus the card's one record.
		waitUntil("the row", () -> list.getChildCount() == 2);
		assertEquals("2014-05-03 20:15 天龙八部 300 已充值", row(list.getChildAt(1)));
	}

	/**
	 * Joins time, game, value and status with single spaces; the time itself holds a space, as in
	 * "2014-05-03 20:15".
	 */
	private static String row(View row) {
		return ((TextView) row.findViewById(R.id.tvTime)).getText() + " " + ((TextView) row.findViewById(R.id.tvGame)).getText()
				+ " " + ((TextView) row.findViewById(R.id.tvValue)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tvStatus)).getText();
	}
}
