/*
 * Sends feedback from the settings tab and checks both the screen's validation and what the
 * backend stored. Text of only spaces is rejected on the screen with no call. Real text brings a
 * thanks dialog, clears the field, and is stored with the account's user ID, or with an empty user
 * ID when no account exists.
 */
package com.valririo.changyou.support.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.valririo.changyou.support.R;

import org.json.JSONArray;
import org.junit.Test;

public class FeedbackActivityTest extends SettingsAppTest {
	/**
	 * Service ID under which the backend records feedback calls.
	 */
	private static final String FEEDBACK = "ff8080814467d79b014496aeceff011c";

	@Test
	public void feedback() throws Exception {
		storeAccount("10001");
		FeedbackActivity screen = open(openSettingsTab(), R.id.llFeedBack, FeedbackActivity.class);
		EditText text = (EditText) screen.findViewById(R.id.etFeedback);
		// Three spaces must count as empty: the dialog shows and no call reaches the backend.
		text.setText("   ");
		click(screen, R.id.btnSendFeedBack);
		assertEquals(app.getString(R.string.feed_back_cannot_empty), dialogText(R.id.tvContent));
		closeDialog();
		assertTrue(backend.calls(FEEDBACK).isEmpty());

		text.setText("消息中心能否按游戏分类？");
		click(screen, R.id.btnSendFeedBack);
		waitForMessage("the thanks");
		assertEquals(app.getString(R.string.feed_back_sucess), dialogText(R.id.tvContent));
		assertEquals(app.getString(R.string.i_know_it), dialogText(R.id.btnConfirm));
		// A successful send empties the input.
		assertEquals("", text.getText().toString());
		// The backend keeps feedback in its settings data; index 0 holds because this is the only
		// entry.
		JSONArray kept = backend.state.data("settings").getJSONArray("feedback");
		assertEquals("消息中心能否按游戏分类？", kept.getJSONObject(0).getString("content"));
		assertEquals("10001", kept.getJSONObject(0).getString("userID"));
	}

	@Test
	public void feedbackWithoutAccountIsSentWithEmptyUser() throws Exception {
		FeedbackActivity screen = open(openSettingsTab(), R.id.llFeedBack, FeedbackActivity.class);
		((EditText) screen.findViewById(R.id.etFeedback)).setText("希望增加夜间模式");
		click(screen, R.id.btnSendFeedBack);
		waitForMessage("the thanks");
		assertEquals(app.getString(R.string.feed_back_sucess), dialogText(R.id.tvContent));
		assertEquals("", backend.state.data("settings").getJSONArray("feedback").getJSONObject(0).getString("userID"));
	}
}
