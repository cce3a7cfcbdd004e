/*
 * Tests the customer-service area. The tests drive the main screen's game-selector tab, the
 * question chat opened from its first game and the live-chat page opened from its last row. They
 * also launch two screens directly with no main screen. The game list lives in a static field, so
 * a @Before hook empties it by reflection; each test, and the second half of one test, then loads
 * it from the backend again. Rows are read by having the adapter build a fresh view for each
 * position rather than from the laid-out ListView.
 */
package com.valririo.changyou.support.activity.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valririo.changyou.support.AppTest;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.bean.ServiceGameInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** The customer-service tab: game list, question-and-answer chat, live-chat page. */
public class HelpTabTest extends AppTest {
	/**
	 * Key under which backend.calls holds game-list requests; the tests read the userID sent with
	 * the first of them.
	 */
	private static final String GAME_LIST = "ff8080814467d79b014496aeceff011f";

	@Before
	public void clearGameList() throws Exception {
		// The tab keeps its game list in a static adapter: a new run of the app starts without it.
		Field adapter = GameSelectorActivity.class.getDeclaredField("selectGameAdapter");
		adapter.setAccessible(true);
		// The target is null because the field is static; the value null leaves the tab with no
		// adapter to reuse.
		adapter.set(null, null);
	}

	@Test
	public void pickAGame() throws Exception {
		storeAccount("10001");
		GameSelectorActivity tab = openTab();
		ListView games = (ListView) tab.findViewById(R.id.lvGameList);
		// The list arrives through a backend call, so the test waits for rows before reading them.
		waitUntil("the game list", () -> games.getAdapter().getCount() > 0);

		// With an account stored, the request carries its user ID; without one it carries an empty
		// string, as the next test checks.
		assertEquals("10001", backend.calls(GAME_LIST).get(0).userID());
		assertEquals(app.getString(R.string.select_game), text(tab, R.id.tvHeadTitle));
		// 轩辕剑 has no question-and-answer host, so it is left out; "other games" comes last.
		assertEquals("[天龙八部, 鹿鼎记, 其他游戏]", rowTexts(games, R.id.tvGameName).toString());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.btnBack).getVisibility());

		// Row 1 starts the chat with the chosen game serialized in the intent.
		clickRow(games, 1);
		ServiceGameInfo game = (ServiceGameInfo) shadowOf(tab).getNextStartedActivity()
				.getSerializableExtra("ServiceGameInfo");
		assertEquals("鹿鼎记", game.getGameName());
		assertEquals(backend.url("/qa/2").substring("http://".length()), game.getAccessUrl());
		clickRow(games, 2);
		assertEquals(WebFeedBackActivity.class.getName(),
				shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

		// On this tab the back button opens the message center instead of leaving.
		click(tab, R.id.btnBack);
		assertEquals("com.valririo.changyou.support.activity.messagecenter.MessageCenterActivity",
				shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

		assertBackAsksToExit(tab);
	}

	@Test
	public void gameListWithoutAccountHidesMessagesAndRefusalShowsNoGames() throws Exception {
		GameSelectorActivity tab = openTab();
		ListView games = (ListView) tab.findViewById(R.id.lvGameList);
		// Without an account the full list of three rows still loads.
		waitUntil("the game list", () -> games.getAdapter().getCount() == 3);
		assertEquals("", backend.calls(GAME_LIST).get(0).userID());
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.btnBack).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.tvMsgNum).getVisibility());

		// An account that the backend no longer knows: the list is refused.
		clearGameList();
		storeAccount("10002");
		// Index 1 of the backend's accounts; the refusal that follows shows it is the one stored
		// as 10002.
		backend.state.accounts.remove(1);
		GameSelectorActivity refused = openTab();
		// shownDialog can be null or a dialog without a content view, so both are checked before
		// its text is read.
		waitUntil("the refusal", () -> shownDialog() != null && shownDialog().findViewById(R.id.tvContent) != null);
		assertEquals(app.getString(R.string.none_games), dialogText(R.id.tvContent));
		assertEquals(0, ((ListView) refused.findViewById(R.id.lvGameList)).getAdapter().getCount());
	}

	@Test
	public void askTheGamesQuestions() throws Exception {
		storeAccount("10001");
		ChatActivity chat = openChat();
		ListView messages = (ListView) chat.findViewById(R.id.lvMsg);
		// The chat opens with a single message that holds the game's top-ten questions.
		waitUntil("the top ten", () -> messages.getAdapter().getCount() == 1);
		assertEquals(app.getString(R.string.online_customer), text(chat, R.id.tvHeadTitle));
		TextView top = (TextView) row(messages, 0).findViewById(R.id.tvChatContent);
		// getSpans over the whole text finds one ClickableSpan per listed question, ten in all.
		ClickableSpan[] links = ((Spanned) top.getText()).getSpans(0, top.length(), ClickableSpan.class);
		assertEquals(10, links.length);
		assertTrue(top.getText().toString(), top.getText().toString().startsWith("热门游戏:\n忘记密码怎么办\n账号被盗怎么处理\n"));
		assertTrue("the game's eleventh question is not in its top ten",
				!top.getText().toString().contains("如何联系人工客服"));

		// A question in the user's own words gets the answer that matches it.
		ask(chat, "我忘记了密码 怎么找回？");
		// Each answered question adds two rows, the question and its answer: 1 + 2 = 3.
		waitUntil("the answer", () -> messages.getAdapter().getCount() == 3);
		assertEquals("我忘记了密码 怎么找回？", content(messages, 1));
		assertTrue(content(messages, 2), content(messages, 2).contains("通过绑定手机收到的验证码重设密码"));

		// An empty question does nothing.
		ask(chat, "   ");
		// The pause and idle give a send time to show up; the count stays at 3 and the blank text
		// is left in the field.
		Thread.sleep(300);
		idle();
		assertEquals(3, messages.getAdapter().getCount());
		assertEquals("   ", ((EditText) chat.findViewById(R.id.etSendMsg)).getText().toString());

		// A tapped top-ten link asks that question.
		links[1].onClick(top);
		idle();
		waitUntil("the second answer", () -> messages.getAdapter().getCount() == 5);
		assertEquals("账号被盗怎么处理", content(messages, 3));
		assertTrue(content(messages, 4).contains("锁定账号"));

		// An unknown question: the "sorry" text; being the third answer, the connect entry follows.
		ask(chat, "今天天气怎么样");
		// From the third answer on, a connect row follows each answer, so three rows are added: 5
		// + 3 = 8, with the connect row at index 7.
		waitUntil("the third answer", () -> messages.getAdapter().getCount() == 8);
		assertEquals(app.getString(R.string.sorry_no_answer), content(messages, 6));
		View connect = row(messages, 7).findViewById(R.id.btnConnectCustom);
		assertEquals(View.VISIBLE, connect.getVisibility());
		ask(chat, "游戏有点卡顿");
		// The fourth answer also gets a connect row: 8 + 3 = 11, connect at index 10.
		waitUntil("the fourth answer", () -> messages.getAdapter().getCount() == 11);
		assertTrue(content(messages, 9).contains("更换服务器线路"));
		assertEquals(View.VISIBLE, row(messages, 10).findViewById(R.id.btnConnectCustom).getVisibility());
		// The whole question reaches the host, an ampersand too.
		ask(chat, "充值&到账");
		// 11 + 3 = 14; the answer only matches if the host got the text past the ampersand.
		waitUntil("the fifth answer", () -> messages.getAdapter().getCount() == 14);
		assertTrue(content(messages, 12), content(messages, 12).contains("十分钟内到账"));

		// The connect button comes from the view built for row 7 earlier; clicking it still starts
		// the live-chat page.
		click(connect);
		assertEquals(WebFeedBackActivity.class.getName(),
				shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void liveChatPage() throws Exception {
		GameSelectorActivity tab = openTab();
		ListView games = (ListView) tab.findViewById(R.id.lvGameList);
		waitUntil("the game list", () -> games.getAdapter().getCount() == 3);
		clickRow(games, 2);
		WebFeedBackActivity page = next(tab, WebFeedBackActivity.class);

		assertEquals(app.getString(R.string.online_customer), text(page, R.id.tvHeadTitle));
		WebView web = (WebView) page.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		// The exact URL the page loads, with its query parameters in this order.
		assertEquals("https://im.example/live800/chatClient/chatbox.jsp?companyID=COMPANY_ID&configID=4"
				+ "&enterurl=supportapp&policyId=2", shadow.getLastLoadedUrl());
		WebSettings settings = web.getSettings();
		// The page needs scripts, pop-up windows, images, wide viewport, overview mode and zoom,
		// plus both clients set.
		assertTrue(settings.getJavaScriptEnabled());
		assertTrue(settings.getJavaScriptCanOpenWindowsAutomatically());
		assertTrue(settings.getLoadsImagesAutomatically());
		assertTrue(settings.getUseWideViewPort());
		assertTrue(settings.getLoadWithOverviewMode());
		assertTrue(settings.supportZoom());
		assertNotNull(shadow.getWebViewClient());
		assertNotNull(shadow.getWebChromeClient());

		click(page, R.id.btnBack);
		assertTrue(page.isFinishing());
	}

	@Test
	public void onlineConsultationAndAnswerOpenWhenStartedDirectly() throws Exception {
		// Launched with no intent extras, outside the main screen.
		OnlineConsultationActivity consultation = launch(OnlineConsultationActivity.class);
		assertEquals(app.getString(R.string.customer), text(consultation, R.id.tvHeadTitle));
		assertNotNull(consultation.findViewById(R.id.ivServiceOnline));
		assertNotNull(consultation.findViewById(R.id.ivServicePhone));

		// The "answer" extra is loaded into the web view as HTML data, unchanged.
		Intent intent = new Intent(app, OnlineAnswerActivity.class).putExtra("answer", "<b>答案</b>");
		OnlineAnswerActivity answer = launch(OnlineAnswerActivity.class, intent);
		assertEquals(app.getString(R.string.online_q_a), text(answer, R.id.tvHeadTitle));
		assertEquals("<b>答案</b>", shadowOf((WebView) answer.findViewById(R.id.wvSearch)).getLastLoadDataWithBaseURL().data);
	}

	/** Starts the app's main screen and taps the customer-service tab. */
	private GameSelectorActivity openTab() {
		// Tab index 3 of the main screen's tab host.
		return openTab(3);
	}

	/**
	 * Waits for the three games and opens the chat for the first one.
	 */
	private ChatActivity openChat() {
		GameSelectorActivity tab = openTab();
		ListView games = (ListView) tab.findViewById(R.id.lvGameList);
		waitUntil("the game list", () -> games.getAdapter().getCount() == 3);
		clickRow(games, 0);
		return next(tab, ChatActivity.class);
	}

	/**
	 * Fills the input and taps send without waiting; callers wait on the row count.
	 */
	private void ask(Activity chat, String question) {
		((EditText) chat.findViewById(R.id.etSendMsg)).setText(question);
		click(chat, R.id.btnSend);
	}

	private void clickRow(ListView list, int position) {
		// The position doubles as the item id; idle lets the started activity be recorded.
		list.performItemClick(row(list, position), position, position);
		idle();
	}

	/** The row as the list shows it. */
	private View row(ListView list, int position) {
		// A null convertView makes the adapter build a new view on each call, showing its data at
		// that moment.
		return list.getAdapter().getView(position, null, list);
	}

	private String content(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.tvChatContent)).getText().toString();
	}

	/**
	 * Collects one view's text from every row, in adapter order.
	 */
	private List<String> rowTexts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
		}
		return texts;
	}
}
