/*
 * Checks the settings tab in both account states. Without an account the account rows are disabled
 * and greyed and the message button is hidden. With one they are enabled, a newer version found at
 * start shows a dot, and the message count shows capped. The message button resets the stored
 * count and opens the message center.
 */
package com.valririo.changyou.support.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.FlipperActivity;
import com.valririo.changyou.support.activity.SplashActivity;
import com.valririo.changyou.support.activity.messagecenter.MessageCenterActivity;

import org.junit.Test;

public class SetUpActivityTest extends SettingsAppTest {

	@Test
	public void settingsTab() throws Exception {
		// without an account: the account rows are greyed and off, no message button
		SetUpActivity tab = openSettingsTab();
		assertEquals(app.getString(R.string.setting), text(tab, R.id.tvHeadTitle));
		assertFalse(tab.findViewById(R.id.llMsgSetUp).isEnabled());
		assertFalse(tab.findViewById(R.id.llSetStartPassword).isEnabled());
		// The greyed look is the cannot_click_item colour on the row's text.
		assertEquals(app.getColor(R.color.cannot_click_item), ((TextView) tab.findViewById(R.id.tvMsgSetUp)).getCurrentTextColor());
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.btnBack).getVisibility());
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.ivNewVersion).getVisibility());
		// Rows not tied to an account stay shown.
		assertTrue(tab.findViewById(R.id.llHotGames).isShown());

		// Back asks before leaving; the right button stays
		assertBackAsksToExit(tab);
	}

	@Test
	public void accountRowsNewVersionDotAndMessageButton() throws Exception {
		// the start finds a newer version and the user holds on
		backend.state.version.put("currentVersion", "1.2");
		SplashActivity splash = launch(SplashActivity.class);
		waitForMessage("the update dialog");
		click(shownDialog().findViewById(R.id.btnLeft));
		// The splash must be finishing before next can find the FlipperActivity it started.
		waitUntil("the splash to go on", splash::isFinishing);
		next(splash, FlipperActivity.class);

		storeAccount("10001");
		// A stored count of 150 is above what the badge shows: the badge reads 99.
		prefs("msg_refresh").edit().putInt("new_msg_num", 150).commit();
		SetUpActivity tab = openSettingsTab();
		assertTrue(tab.findViewById(R.id.llMsgSetUp).isEnabled());
		assertTrue(tab.findViewById(R.id.llSetStartPassword).isEnabled());
		assertEquals(app.getColor(R.color.main_title), ((TextView) tab.findViewById(R.id.tvSetStartPassword)).getCurrentTextColor());
		// This run's splash found version 1.2, so the dot is visible, unlike in settingsTab.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ivNewVersion).getVisibility());
		assertEquals("99", text(tab, R.id.tvMsgNum));

		// the message button clears the badge and opens the message center
		click(tab, R.id.btnBack);
		// The badge is gone, and the stored count below is reset to 0.
		assertEquals(View.GONE, tab.findViewById(R.id.tvMsgNum).getVisibility());
		assertEquals(0, prefs("msg_refresh").getInt("new_msg_num", 0));
		assertOpens(MessageCenterActivity.class, shadowOf(tab).getNextStartedActivity());
	}
}
