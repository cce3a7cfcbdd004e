/*
 * Tests the splash screen's start-up version check against the test backend from AppTest. Each
 * test edits the backend's version record (backend.state.version) to pick a case, then launches
 * SplashActivity and lets the check run. It then asserts where the splash goes: on to
 * FlipperActivity, to an update dialog, or to a download page opened with ACTION_VIEW.
 * backend.calls(CHECK_VERSION) counts how many checks reached the backend. assertGoesOnTo and
 * assertOpensDownload hold the endings that the tests share.
 */
package com.valririo.changyou.support.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.valririo.changyou.support.AppTest;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;

import java.net.ServerSocket;

import org.junit.Test;

public class SplashActivityTest extends AppTest {
	/**
	 * Key under which the backend records the check calls, as the waits' labels show. Its call
	 * count tells how many checks got through.
	 */
	private static final String CHECK_VERSION = "ff8080814467d79b014496aecefe0115";

	@Test
	public void updateCheckWithoutBackendOffersRefreshThatAsksAgain() throws Exception {
		// Binding port 0 takes a free port from the system, and closing it at once leaves a port
		// with no listener. The app's first request is therefore refused at once rather than left
		// waiting.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// With BASE_URL on the dead port, the first check fails with a connection error and never
		// reaches the backend.
		Contants.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/transport";

		// The launcher intent is the app's declared entry point, so the assertion below pins
		// SplashActivity as the screen the app starts on.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		SplashActivity splash = launch(SplashActivity.class, launcher);
		// The error reply is asynchronous, so the test polls until the dialog appears instead of
		// asserting right after launch.
		waitUntil("the network error dialog", () -> shownDialog() != null);
		assertEquals(app.getString(R.string.net_error_refresh_please), dialogText(R.id.tvContent));
		Button refresh = (Button) shownDialog().findViewById(R.id.btnConfirm);
		assertEquals(app.getString(R.string.refresh), refresh.getText().toString());

		// backend.pointApp() is called before the tap, so that the retried check is answered and
		// recorded by the backend.
		backend.pointApp();
		click(refresh);
		// Exactly one recorded call: the first attempt went to the dead port and left no record.
		waitUntil("the version check", () -> backend.calls(CHECK_VERSION).size() == 1);
		assertGoesOnTo(splash, FlipperActivity.class);
	}

	@Test
	public void sameVersionGoesOnAndRefusedCheckGoesOnToo() throws Exception {
		// The default backend state gives the same version as the app, so no dialog is shown. The
		// first recorded call must have sent appVersion "1.0".
		SplashActivity splash = launch(SplashActivity.class);
		assertGoesOnTo(splash, FlipperActivity.class);
		assertEquals("1.0", backend.calls(CHECK_VERSION).get(0).get("appVersion"));

		// With no currentVersion in the record, the check is refused. The splash must still go on.
		backend.state.version.remove("currentVersion");
		splash = launch(SplashActivity.class);
		// The count waits for 2, because the first launch's call stays recorded.
		waitUntil("the refusal", () -> backend.calls(CHECK_VERSION).size() == 2);
		assertGoesOnTo(splash, FlipperActivity.class);
	}

	@Test
	public void newerOptionalVersionOffersUpdateOrHoldOn() throws Exception {
		// "1.2" is newer than the app's "1.0", and isNecessary is unset, so the dialog offers both
		// hold-on (left) and update (right).
		backend.state.version.put("currentVersion", "1.2");
		SplashActivity splash = launch(SplashActivity.class);
		waitUntil("the update dialog", () -> shownDialog() != null);
		assertEquals("发现新版本 1.2", dialogText(R.id.tvDialogTitle));
		assertEquals(app.getString(R.string.hold_on), dialogText(R.id.btnLeft));
		click(shownDialog().findViewById(R.id.btnLeft));
		assertGoesOnTo(splash, FlipperActivity.class);

		// The backend state is unchanged, so a second launch shows the same dialog. This time the
		// update button is taken.
		splash = launch(SplashActivity.class);
		waitUntil("the update dialog", () -> shownDialog() != null);
		assertEquals(app.getString(R.string.update_now), dialogText(R.id.btnRight));
		click(shownDialog().findViewById(R.id.btnRight));
		assertOpensDownload(splash);
	}

	@Test
	public void newerMandatoryVersionOnlyOffersUpdate() throws Exception {
		// isNecessary true makes the update mandatory: the dialog has only the single confirm
		// button, and no way to hold on.
		backend.state.version.put("currentVersion", "2.0").put("isNecessary", true);
		SplashActivity splash = launch(SplashActivity.class);
		waitUntil("the update dialog", () -> shownDialog() != null);
		assertEquals("发现新版本 2.0", dialogText(R.id.tvDialogTitle));
		assertEquals(app.getString(R.string.update_now), dialogText(R.id.btnConfirm));
		click(shownDialog().findViewById(R.id.btnConfirm));
		assertOpensDownload(splash);
	}

	/**
	 * Updating opens the backend's apk address in an ACTION_VIEW intent, and the splash finishes
	 * instead of going on.
	 */
	private void assertOpensDownload(SplashActivity splash) {
		Intent view = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(backend.url("/download/support.apk"), view.getDataString());
		assertTrue(splash.isFinishing());
	}

	/**
	 * The check answers asynchronously, so the helper waits for the finish before reading the next
	 * started activity. That read also consumes it from the shadow's queue.
	 */
	private void assertGoesOnTo(SplashActivity splash, Class<?> next) {
		waitUntil("the splash to go on", () -> splash.isFinishing());
		assertEquals(next.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
