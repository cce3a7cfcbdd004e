/*
 * Checks the About screen's update check against the backend's version record. With no newer
 * version it reports the app is current and sends the installed version; with a newer one it
 * offers the download; with the record missing it shows the error text. The two link rows must
 * open view intents.
 */
package com.valririo.changyou.support.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valririo.changyou.support.R;

import org.junit.Test;

public class AboutActivityTest extends SettingsAppTest {
	/**
	 * Service ID under which the backend records update-check calls.
	 */
	private static final String CHECK_VERSION = "ff8080814467d79b014496aecefe0115";

	@Test
	public void about() throws Exception {
		AboutActivity about = open(openSettingsTab(), R.id.llAbout, AboutActivity.class);
		assertEquals(app.getString(R.string.about), text(about, R.id.tvHeadTitle));

		click(about, R.id.btnCheckUpdata);
		waitForMessage("the answer");
		assertEquals(app.getString(R.string.app_is_new), dialogText(R.id.tvContent));
		// The first check's request must carry the app version 1.0.
		assertEquals("1.0", backend.calls(CHECK_VERSION).get(0).get("appVersion"));
		closeDialog();

		// Raising the backend's currentVersion to 1.3 turns the same tap into an update offer that
		// shows the description.
		backend.state.version.put("currentVersion", "1.3").put("description", "新增消息分类");
		click(about, R.id.btnCheckUpdata);
		waitForMessage("the offer");
		assertEquals("发现新版本 1.3", dialogText(R.id.tvDialogTitle));
		assertEquals("新增消息分类", dialogText(R.id.tvContent));
		assertEquals(app.getString(R.string.update_now), dialogText(R.id.btnLeft));
		assertEquals(app.getString(R.string.hold_on), dialogText(R.id.btnRight));
		click(shownDialog().findViewById(R.id.btnLeft));
		assertView(about, backend.url("/download/support.apk"));

		click(about, R.id.llToSina);
		assertView(about, "http://weibo.com/support_example");
		click(about, R.id.llToOfficialWebsite);
		assertView(about, "http://gm.vendor.example");
	}

	@Test
	public void refusedCheckShowsTheErrorText() throws Exception {
		AboutActivity about = open(openSettingsTab(), R.id.llAbout, AboutActivity.class);
		// Without currentVersion the backend refuses the check, and the screen shows the code100
		// text.
		backend.state.version.remove("currentVersion");
		click(about, R.id.btnCheckUpdata);
		waitForMessage("the refusal");
		assertEquals(app.getString(R.string.code100), dialogText(R.id.tvContent));
	}

	/**
	 * Consumes the next started activity, so the order of taps must match the order of checks.
	 */
	private void assertView(AboutActivity about, String address) {
		Intent intent = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(address, intent.getDataString());
	}
}
