/*
 * Tests ticket tracking for the default account. It covers the list, the empty and refused lists,
 * and deletes in edit mode, including two deletes sent before the first reply. It also covers a
 * refused delete, the details screen's progress steps and opening details from a notification.
 * openTracking goes through the my-documents tab, launches the tracking screen with the intent
 * that tap started, and waits for one list request plus either rows or the empty view. Some tests
 * edit the backend's state partway through to make later requests fail.
 */
package com.valririo.changyou.support.activity.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valririo.changyou.support.AppTest;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.MainActivity;
import com.valririo.changyou.support.bean.NotificationContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

import stubs.backend.State;

/** Ticket tracking: the list, delete and details. */
public class TicketsTest extends AppTest {

	/**
	 * Opens the tracking list from the main screen's my-documents tab and waits for the stand-in's
	 * answer.
	 */
	private ProblemTrackingActivity openTracking() {
		// Tab 1 is the my-documents tab; its tracking row starts the screen.
		click(openTab(1), R.id.rlDocumentTracking);
		// The intent the tap started is used to launch the real activity.
		ProblemTrackingActivity tracking = launch(ProblemTrackingActivity.class, shadowOf(app).getNextStartedActivity());
		// The wait needs exactly one recorded list call, so a test that opens the list twice must
		// clear backend.calls in between.
		waitUntil("the tickets", () -> backend.calls("ff8080814467d79b014496aecf020135").size() == 1
				&& (list(tracking).getCount() > 0 || tracking.findViewById(R.id.tvNoList).getVisibility() == View.VISIBLE));
		return tracking;
	}

	static ListView list(ProblemTrackingActivity tracking) {
		return (ListView) tracking.findViewById(R.id.problem_list);
	}

	/** The row shown for the ticket at the position. */
	static View row(ProblemTrackingActivity tracking, int position) {
		ListView list = list(tracking);
		// A null convertView builds a fresh row, so re-fetched rows show the adapter's current
		// data.
		return list.getAdapter().getView(position, null, list);
	}

	static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void trackMyTicketsListsTheAccountsTicketsNewestFirst() throws Exception {
		storeAccount("10001");
		// The 10002 ticket must stay out of the list; with the backend's own tickets, account
		// 10001 ends up with three rows.
		backend.state.addTicket("10001", "2", "支付宝充值未到账", "订单号 2014050100001");
		backend.state.addTicket("10002", "3", "别人的工单", "");
		ProblemTrackingActivity tracking = openTracking();

		assertEquals("工单追踪", text(tracking, R.id.tvHeadTitle));
		assertEquals("zha******14", text(tracking, R.id.tvAccount));
		assertEquals(3, list(tracking).getCount());
		View filed = row(tracking, 0);
		// Newest first: the newly filed ticket 1001, then 902, then 901, each shown with a leading
		// space.
		assertEquals(" 1001", rowText(filed, R.id.tv_problem_document_id));
		assertEquals("支付宝充值未到账", rowText(filed, R.id.tv_problem_title));
		// Today's date in yyyy-MM-dd inside " [...]"; Locale.US keeps the digits ASCII.
		assertEquals(" [" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + "]",
				rowText(filed, R.id.tv_problem_date));
		assertEquals("已提交", rowText(filed, R.id.tv_problem_status));
		assertEquals(View.GONE, filed.findViewById(R.id.ivIsOk).getVisibility());
		assertEquals(" 902", rowText(row(tracking, 1), R.id.tv_problem_document_id));
		View done = row(tracking, 2);
		assertEquals(" 901", rowText(done, R.id.tv_problem_document_id));
		// A completed ticket shows the check mark in place of its status text.
		assertEquals(View.VISIBLE, done.findViewById(R.id.ivIsOk).getVisibility());
		assertEquals(View.GONE, done.findViewById(R.id.tv_problem_status).getVisibility());
		assertEquals(View.VISIBLE, tracking.findViewById(R.id.btnOperation).getVisibility());
		assertEquals(View.GONE, tracking.findViewById(R.id.tvNoList).getVisibility());
	}

	@Test
	public void trackingShowsTheEmptyStateOrTheRefusal() throws Exception {
		storeAccount("10002");
		ProblemTrackingActivity empty = openTracking();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tvNoList).getVisibility());
		// No tickets: the edit button is hidden and no dialog appears.
		assertEquals(View.INVISIBLE, empty.findViewById(R.id.btnOperation).getVisibility());
		assertNull(shownDialog());

		// the account is gone on the server: the stand-in refuses the list
		backend.state.accounts.remove(1);
		backend.calls.clear();
		ProblemTrackingActivity refused = openTracking();
		waitUntil("the refusal", () -> shownDialog() != null && shownDialog().findViewById(R.id.tvContent) != null);
		// The refusal shows code301's text, and the list stays on its empty view.
		assertEquals(app.getString(R.string.code301), dialogText(R.id.tvContent));
		assertEquals(View.VISIBLE, refused.findViewById(R.id.tvNoList).getVisibility());
	}

	@Test
	public void withoutAnAccountTheUserInfoAsksForOne() {
		// With no account stored, exactly one list request is still expected.
		ProblemTrackingActivity tracking = launch(ProblemTrackingActivity.class);
		waitUntil("the refusal", () -> backend.calls("ff8080814467d79b014496aecf020135").size() == 1
				&& tracking.findViewById(R.id.tvNoList).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.click_to_open), text(tracking, R.id.tvUserName));
		click(tracking, R.id.llUserInfo);
		// Tapping the user info without a default account only shows a dialog and starts nothing.
		assertEquals(app.getString(R.string.set_def_account), dialogText(R.id.tvContent));
		assertNull(shadowOf(tracking).getNextStartedActivity());
	}

	@Test
	public void deleteTicketInEditModeRemovesTheRow() throws Exception {
		storeAccount("10001");
		ProblemTrackingActivity tracking = openTracking();
		assertEquals(View.GONE, row(tracking, 0).findViewById(R.id.ivDeleteIssue).getVisibility());
		click(tracking, R.id.btnOperation);
		// Fetched again after edit mode, because rows built earlier do not change.
		View first = row(tracking, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.ivDeleteIssue).getVisibility());

		click(first.findViewById(R.id.ivDeleteIssue));
		// Row 0 was 902; after it goes, 901 is the only row left.
		waitUntil("the delete", () -> list(tracking).getCount() == 1);
		assertEquals(app.getString(R.string.delete_ticket_success), dialogText(R.id.tvContent));
		assertEquals(" 901", rowText(row(tracking, 0), R.id.tv_problem_document_id));
		assertEquals("902", backend.calls("33").get(0).get("issueID"));
		assertNull(State.find(backend.state.tickets, "ticketID", "902"));
		// The success dialog is dismissed before the next delete is tapped.
		click(shownDialog().findViewById(R.id.btnConfirm));

		// the last ticket: the edit button goes with it
		click(row(tracking, 0).findViewById(R.id.ivDeleteIssue));
		waitUntil("the last delete", () -> list(tracking).getCount() == 0);
		// Deleting the last ticket hides the edit button as well.
		assertEquals(View.INVISIBLE, tracking.findViewById(R.id.btnOperation).getVisibility());
	}

	@Test
	public void twoDeletesTappedBeforeTheFirstReplyRemoveBothTickets() throws Exception {
		storeAccount("10001");
		ProblemTrackingActivity tracking = openTracking();
		click(tracking, R.id.btnOperation);
		// Waits at most 200 × 50 ms = 10 s for the first delete to reach the backend, then 500 ms
		// more.
		row(tracking, 0).findViewById(R.id.ivDeleteIssue).performClick();
		// the second row is tapped while the first reply waits to be shown
		for (int i = 0; i < 200 && backend.calls("33").isEmpty(); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(500);
		// Row 1 is still built from the list before the first removal shows, so it is ticket 901.
		row(tracking, 1).findViewById(R.id.ivDeleteIssue).performClick();
		waitUntil("both deletes", () -> backend.calls("33").size() == 2 && list(tracking).getCount() == 0);
		// The second request must carry 901; both rows go and the edit button hides.
		assertEquals("901", backend.calls("33").get(1).get("issueID"));
		assertEquals(View.INVISIBLE, tracking.findViewById(R.id.btnOperation).getVisibility());
	}

	@Test
	public void deleteOfATicketGoneOnTheServerShowsTheRefusal() throws Exception {
		storeAccount("10001");
		ProblemTrackingActivity tracking = openTracking();
		click(tracking, R.id.btnOperation);
		backend.state.tickets.remove(1); // 902, closed meanwhile
		// The delete for 902 is refused with code302's text, and both rows stay.
		click(row(tracking, 0).findViewById(R.id.ivDeleteIssue));
		waitUntil("the refusal", () -> shownDialog() != null && shownDialog().findViewById(R.id.tvContent) != null);
		assertEquals(app.getString(R.string.code302), dialogText(R.id.tvContent));
		assertEquals(2, list(tracking).getCount());
	}

	private ProblemDetailsActivity openDetails(ProblemTrackingActivity tracking, int position) {
		ListView list = list(tracking);
		View row = row(tracking, position);
		// Position is passed with item id 0.
		list.performItemClick(row, position, 0);
		ProblemDetailsActivity details = next(tracking, ProblemDetailsActivity.class);
		// The ticket ID text is filled only when the detail request returns.
		waitUntil("the ticket", () -> text(details, R.id.tvDocumentId).length() > 0);
		return details;
	}

	@Test
	public void ticketDetailsShowTheProgressStepsTheTimesGive() throws Exception {
		storeAccount("10001");
		ProblemTrackingActivity tracking = openTracking();

		// Row 1 is 901, a completed ticket: submit, accept and complete steps all carry dates, and
		// the complete date is white.
		ProblemDetailsActivity done = openDetails(tracking, 1);
		assertEquals("工单详情", text(done, R.id.tvHeadTitle));
		assertEquals("工单编号：901", text(done, R.id.tvDocumentId));
		assertEquals("工单类型：充值未到账", text(done, R.id.tvTicketId));
		WebView web = (WebView) done.findViewById(R.id.wvTicketDetails);
		assertEquals(View.VISIBLE, web.getVisibility());
		// The ticket's HTML body is loaded into the web view.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<b>100元</b>"));
		assertEquals("2014.05.01", text(done, R.id.tvSubmitDate));
		assertEquals("09:15", text(done, R.id.tvSubmitTime));
		assertEquals("2014.05.01", text(done, R.id.tvAcceptDate));
		assertEquals("14:30", text(done, R.id.tvAcceptTime));
		assertEquals("2014.05.02", text(done, R.id.tvCompleteDate));
		assertEquals("10:05", text(done, R.id.tvCompleteTime));
		assertEquals(Color.WHITE, ((TextView) done.findViewById(R.id.tvCompleteDate)).getCurrentTextColor());

		// Row 0 is 902, accepted only: its content shows, the accept step is white and the
		// complete date stays empty.
		ProblemDetailsActivity accepted = openDetails(tracking, 0);
		assertEquals("工单编号：902", text(accepted, R.id.tvDocumentId));
		assertEquals(View.VISIBLE, accepted.findViewById(R.id.tvDocumentContent).getVisibility());
		// The two leading full-width spaces are part of the expected text.
		assertEquals("　　正在处理中", text(accepted, R.id.tvDocumentContent));
		assertEquals("08:30", text(accepted, R.id.tvAcceptTime));
		assertEquals(Color.WHITE, ((TextView) accepted.findViewById(R.id.tvAcceptDate)).getCurrentTextColor());
		assertEquals("", text(accepted, R.id.tvCompleteDate));
	}

	@Test
	public void ticketDetailsOpenFromATicketNotification() throws Exception {
		storeAccount("10001");
		// the tapped notification; the app's main screen then opens the ticket
		app.sendBroadcast(new Intent(Contants.NOTIFICATION_START_APP).setPackage(app.getPackageName())
				.putExtra("NotificationContent", new NotificationContent(1, "10001", "902", null)));
		idle();
		shadowOf(app).clearNextStartedActivities(); // the entry screen the receiver starts
		launch(MainActivity.class);
		// The main screen starts the details screen; that intent launches the real activity.
		ProblemDetailsActivity details = launch(ProblemDetailsActivity.class, shadowOf(app).getNextStartedActivity());
		waitUntil("the ticket", () -> text(details, R.id.tvDocumentId).length() > 0);
		assertEquals("工单编号：902", text(details, R.id.tvDocumentId));
		// substring(5) drops the five-character label "工单类型：" and leaves the type.
		assertEquals("物品找回", text(details, R.id.tvTicketId).substring(5));

		// a second notification reaches the screen already open
		details.onNewIntent(new Intent(app, ProblemDetailsActivity.class)
				.putExtra("NotificationContent", new NotificationContent(1, "10001", "901", null)));
		waitUntil("the other ticket", () -> text(details, R.id.tvDocumentId).equals("工单编号：901"));
		assertEquals("2014.05.02", text(details, R.id.tvCompleteDate));

		// A ticket ID of a single space counts as no ticket, and the screen finishes.
		ProblemDetailsActivity blank = launch(ProblemDetailsActivity.class, new Intent(app, ProblemDetailsActivity.class)
				.putExtra("NotificationContent", new NotificationContent(1, "10001", " ", null)));
		assertTrue("a notification without a ticket closes the screen", blank.isFinishing());
	}
}
