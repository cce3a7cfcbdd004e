/*
 * Drives the message center under Robolectric: every test first calls openCenter, which stores an
 * account, waits until the main screen's poll has put exactly four messages in the messages
 * database, and opens the center from the second tab. The tests then check list order, type
 * filtering, edit-mode deletion and the detail page. The row, title and shows helpers read views
 * that the list adapter builds fresh on each call, so they see the adapter's current data whether
 * or not a row is laid out. choose works the header MsgSpinner's dialog and waits until the
 * spinner shows the chosen label.
 */
package com.valririo.changyou.support.activity.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.valririo.changyou.support.AppTest;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.MainActivity;
import com.valririo.changyou.support.activity.customerservice.CustomerServiceActivity;
import com.valririo.changyou.support.db.MessagesDBManager;
import com.valririo.changyou.support.http.response.MessageCenterResponse;
import com.valririo.changyou.support.util.ui.widget.MsgSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

/** The message center: browse and filter, delete, read one. */
public class MessageCenterTest extends AppTest {
	/**
	 * Starts the app's main screen with an account: the tools tab's poll fetches every type from
	 * the stand-in and stores the messages. Then the message center opens from the my-documents
	 * tab's message button.
	 */
	private MessageCenterActivity openCenter() throws Exception {
		storeAccount("10001");
		MainActivity main = launch(MainActivity.class);
		// Every count asserted later (4, then 2 + 1 + 1 across the filters, then 2 after deleting)
		// rests on the database holding exactly these four messages.
		waitUntil("the tools tab's poll", () -> MessagesDBManager.getInstance(app).query().size() == 4);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		click(tabs.getTabWidget().getChildTabViewAt(1));
		CustomerServiceActivity tab = (CustomerServiceActivity) main.getLocalActivityManager().getCurrentActivity();
		// The tab's badge shows the stored count as text, so it must read "4" once the poll has
		// finished.
		assertEquals("4", text(tab, R.id.tvMsgNum));
		// Clearing queued starts here means getNextStartedActivity below returns the intent from
		// the btnBack tap and not one the main screen queued earlier.
		shadowOf(app).clearNextStartedActivities();
		click(tab, R.id.btnBack);
		MessageCenterActivity center = launch(MessageCenterActivity.class, shadowOf(app).getNextStartedActivity());
		// The list fills after the activity starts, so the center is returned only once the
		// adapter has rows.
		waitUntil("the list", () -> list(center).getCount() > 0);
		return center;
	}

	static ListView list(MessageCenterActivity center) {
		return (ListView) center.findViewById(R.id.lvMessCenter);
	}

	/**
	 * Passing a null convertView makes the adapter build a new row each call; clicks on such a row
	 * go through the listeners the adapter set on it, and any state read back from it must live in
	 * the adapter.
	 */
	static View row(MessageCenterActivity center, int position) {
		ListView list = list(center);
		return list.getAdapter().getView(position, null, list);
	}

	static String title(MessageCenterActivity center, int position) {
		return ((TextView) row(center, position).findViewById(R.id.tvMessTitle)).getText().toString();
	}

	/**
	 * Drawables loaded from the same resource share one ConstantState, so equal states show the
	 * row's icon came from that resource.
	 */
	private boolean shows(MessageCenterActivity center, int position, int drawable) {
		ImageView icon = (ImageView) row(center, position).findViewById(R.id.ivMessType);
		return icon.getDrawable().getConstantState().equals(app.getDrawable(drawable).getConstantState());
	}

	/**
	 * The type must be one of the dialog's labels; the loop keeps the last matching position, and
	 * no match leaves it at -1.
	 */
	private void choose(MessageCenterActivity center, String type) {
		MsgSpinner spinner = (MsgSpinner) center.findViewById(R.id.tvHeadTitle);
		click(spinner);
		ListView choices = (ListView) shownDialog().findViewById(R.id.formcustomspinner_list);
		int position = -1;
		for (int i = 0; i < choices.getCount(); i++) {
			if (type.equals(choices.getItemAtPosition(i))) {
				position = i;
			}
		}
		choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
		// The filter is taken as done only when the spinner's selected view shows the label, so
		// the counts asserted next are read after the list has changed.
		waitUntil(type, () -> type.equals(((TextView) spinner.getSelectedView()).getText().toString()));
	}

	@Test
	public void messageCenterListsNewestFirstAndFiltersByType() throws Exception {
		MessageCenterActivity center = openCenter();
		// Newest first: row 0 is dated 2014.05.08 and row 3 is the oldest. Row 1 has an image and
		// row 0 has none.
		assertEquals(4, list(center).getCount());
		assertEquals("新服开启抢先体验", title(center, 0));
		assertEquals("2014.05.08", ((TextView) row(center, 0).findViewById(R.id.tvMessTime)).getText().toString());
		assertEquals("新服“光明顶”今日10点开启。", ((TextView) row(center, 0).findViewById(R.id.tvMsgDesc)).getText().toString());
		assertEquals("客服助手2.1发布", title(center, 1));
		assertEquals(View.VISIBLE, row(center, 1).findViewById(R.id.ivMessImg).getVisibility());
		assertEquals(View.GONE, row(center, 0).findViewById(R.id.ivMessImg).getVisibility());
		assertEquals("天龙八部停服维护公告", title(center, 2));
		assertEquals("五一登录送好礼", title(center, 3));
		assertTrue(shows(center, 0, R.drawable.activities));
		assertTrue(shows(center, 1, R.drawable.software));
		assertTrue(shows(center, 2, R.drawable.notice));

		// Activity consulting gives 2, game notices 1 and software news 1, which adds up to the 4
		// shown again under all messages.
		choose(center, "活动咨询");
		assertEquals(2, list(center).getCount());
		assertEquals("新服开启抢先体验", title(center, 0));
		assertEquals("五一登录送好礼", title(center, 1));
		choose(center, "游戏公告");
		assertEquals(1, list(center).getCount());
		assertEquals("天龙八部停服维护公告", title(center, 0));
		assertTrue(shows(center, 0, R.drawable.notice));
		choose(center, "软件动态");
		assertEquals(1, list(center).getCount());
		assertEquals("客服助手2.1发布", title(center, 0));
		choose(center, "全部消息");
		assertEquals(4, list(center).getCount());
	}

	@Test
	public void deleteMessagesMarkedInEditMode() throws Exception {
		MessageCenterActivity center = openCenter();
		// The first tap on btnOperation enters edit mode and shows the delete bar and a mark on
		// each row. The second tap at the end leaves edit mode: the bar becomes GONE and the marks
		// INVISIBLE.
		click(center, R.id.btnOperation);
		assertEquals(View.VISIBLE, center.findViewById(R.id.tvDeleteMsg).getVisibility());
		assertEquals(View.VISIBLE, row(center, 0).findViewById(R.id.ivDelete).getVisibility());
		click(center, R.id.tvDeleteMsg);
		// With nothing marked, tapping delete opens no dialog.
		assertNull("nothing marked, nothing to confirm", shownDialog());

		click(row(center, 0).findViewById(R.id.ivDelete));
		click(row(center, 2).findViewById(R.id.ivDelete));
		// The mark shows on a freshly built row, so the selection is kept in the adapter and not
		// only in the clicked view.
		assertTrue(row(center, 2).findViewById(R.id.ivDelete).isSelected());
		click(center, R.id.tvDeleteMsg);
		assertEquals("是否删除选中消息？", dialogText(R.id.tvContent));
		// btnRight closes the dialog and deletes nothing. The marks stay, so tapping delete again
		// at 132 opens the dialog without marking again, and btnLeft then confirms.
		click(shownDialog().findViewById(R.id.btnRight));
		assertEquals(4, list(center).getCount());

		click(center, R.id.tvDeleteMsg);
		click(shownDialog().findViewById(R.id.btnLeft));
		// Rows 0 and 2 are removed, which leaves the old rows 1 and 3. The database ids that
		// remain, 103 and 101, show the delete reached storage as well as the list.
		assertEquals(2, list(center).getCount());
		assertEquals("客服助手2.1发布", title(center, 0));
		assertEquals("五一登录送好礼", title(center, 1));
		List<String> stored = new ArrayList<String>();
		for (MessageCenterResponse message : MessagesDBManager.getInstance(app).query()) {
			stored.add(message.getStrMessId());
		}
		assertEquals(2, stored.size());
		assertTrue(stored.contains("103") && stored.contains("101"));

		click(center, R.id.btnOperation);
		assertEquals(View.GONE, center.findViewById(R.id.tvDeleteMsg).getVisibility());
		assertEquals(View.INVISIBLE, row(center, 0).findViewById(R.id.ivDelete).getVisibility());
	}

	@Test
	public void readOneMessageShowsTitleTimeImageAndContent() throws Exception {
		MessageCenterActivity center = openCenter();
		// Row 1 is the software message. The detail screen's request carries messageID 103 for it.
		click(row(center, 1).findViewById(R.id.llMsgLayout));
		MessageDetailActivity detail = next(center, MessageDetailActivity.class);
		WebView page = (WebView) detail.findViewById(R.id.wvMsgDetail);
		// The page appears only after the reply, through loadDataWithBaseURL, so the test waits
		// until the shadow has recorded that load.
		waitUntil("the message", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertEquals("消息详情", text(detail, R.id.tvHeadTitle));
		assertEquals("103", backend.calls("ff8080814467d79b014496aecf01012d").get(0).get("messageID"));
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("客服助手2.1发布"));
		assertTrue(html, html.contains("2014-05-05 18:00:00"));
		// The image tag points at the backend's own URL, so the HTML is built from the address in
		// the reply.
		assertTrue(html, html.contains("<img src=\"" + backend.url("/images/message-103.png") + "\">"));
		assertTrue(html, html.contains("新版本新增<b>消息中心</b>"));
	}

	@Test
	public void readingAMessageGoneOnTheServerShowsTheRefusal() throws Exception {
		MessageCenterActivity center = openCenter();
		// The app has already stored message 104 (row 0, the newest) before it is removed from the
		// server's data, so only the detail request can notice it is gone.
		JSONArray messages = backend.state.data("documents").getJSONArray("messages");
		messages.remove(3); // 104, withdrawn meanwhile
		click(row(center, 0).findViewById(R.id.llMsgLayout));
		MessageDetailActivity detail = next(center, MessageDetailActivity.class);
		waitUntil("the refusal", () -> shownDialog() != null && shownDialog().findViewById(R.id.tvContent) != null);
		assertEquals(app.getString(R.string.code304), dialogText(R.id.tvContent));
		// The refusal dialog shows the code304 text, and the WebView never gets any data.
		assertNull(shadowOf((WebView) detail.findViewById(R.id.wvMsgDetail)).getLastLoadDataWithBaseURL());
	}
}
