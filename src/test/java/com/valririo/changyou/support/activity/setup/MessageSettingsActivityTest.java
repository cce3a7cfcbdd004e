/*
 * Checks that each message category switch saves its choice in the message_settings preferences
 * and adds or removes one push tag. It also checks that opening the screen brings the push tags in
 * line with the stored choices, whatever tags were set before.
 */
package com.valririo.changyou.support.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.android.pushservice.PushManager;
import com.valririo.changyou.support.R;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class MessageSettingsActivityTest extends SettingsAppTest {

	@Test
	public void messageCategories() throws Exception {
		storeAccount("10001");
		MessageSettingsActivity screen = open(openSettingsTab(), R.id.llMsgSetUp, MessageSettingsActivity.class);
		assertEquals(app.getString(R.string.message_settings), text(screen, R.id.tvHeadTitle));
		// With nothing stored, every category is on, so all three tags are set.
		assertTags("changyoutag001", "changyoutag002", "changyoutag003");

		click(screen, R.id.sbGameAnnouncements);
		assertFalse(prefs("message_settings").getBoolean("game_announcements", true));
		// Turning game announcements off removes only tag 002.
		assertTags("changyoutag001", "changyoutag003");

		click(screen, R.id.sbSoftwareDynamics);
		click(screen, R.id.sbGameAnnouncements);
		assertTrue(prefs("message_settings").getBoolean("game_announcements", false));
		assertFalse(prefs("message_settings").getBoolean("software_dynamics", true));
		assertTags("changyoutag001", "changyoutag002");
	}

	@Test
	public void reopeningAppliesTheStoredChoicesToThePushTags() throws Exception {
		// Event consultation is stored as off while the push service holds only tag 001, so
		// opening the screen must drop 001 and add 002 and 003.
		prefs("message_settings").edit().putBoolean("event_consultation", false).commit();
		PushManager.setTags(app, Arrays.asList("changyoutag001"));
		launch(MessageSettingsActivity.class);
		assertTags("changyoutag002", "changyoutag003");
	}

	private static void assertTags(String... tags) {
		// Compared as sets, so tag order and duplicates do not matter.
		assertEquals(new HashSet<String>(Arrays.asList(tags)), new HashSet<String>(PushManager.getTags()));
	}
}
