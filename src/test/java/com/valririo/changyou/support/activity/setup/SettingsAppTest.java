package com.valririo.changyou.support.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valririo.changyou.support.AppTest;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.activity.SplashActivity;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;

import stubs.backend.BackendServer;
import stubs.backend.Service;

/** The settings tab's screens as a user reaches them: from the main screen or from the start. */
public abstract class SettingsAppTest extends AppTest {
	private final Object gate = new Object();
	private boolean launching;

	/**
	 * Holds the stand-in's replies while a screen launches. loopj 1.4.4 keeps a reply's handler
	 * only weakly while the reply waits in the main queue, so a garbage collection during a slow
	 * launch (the first ones of a JVM) would drop the reply and the screen would wait for ever.
	 */
	@Before
	@SuppressWarnings("unchecked")
	public void holdRepliesDuringLaunches() throws Exception {
		Field field = BackendServer.class.getDeclaredField("services");
		field.setAccessible(true);
		for (Map.Entry<String, Service> entry : ((Map<String, Service>) field.get(backend)).entrySet()) {
			Service service = entry.getValue();
			entry.setValue(request -> {
				synchronized (gate) {
					while (launching) {
						gate.wait();
					}
				}
				return service.call(request);
			});
		}
	}

	@Override
	protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
		synchronized (gate) {
			launching = true;
		}
		try {
			return super.launch(activityClass, intent);
		} finally {
			synchronized (gate) {
				launching = false;
				gate.notifyAll();
			}
		}
	}

	/**
	 * Opens the settings tab: the screen that the main screen's fifth tab hosts. (Robolectric's
	 * TabHost stand-in keeps the tab specs without starting their activities, so the tab's screen
	 * is started by itself here.)
	 */
	protected SetUpActivity openSettingsTab() {
		return launch(SetUpActivity.class);
	}

	/** Taps a row of the settings tab and opens the screen it starts. */
	protected <T extends Activity> T open(SetUpActivity tab, int row, Class<T> screen) {
		click(tab, row);
		return next(tab, screen);
	}

	/**
	 * Starts the app anew (a new process) past the intro pages and returns what the splash opens
	 * once it has checked the version.
	 */
	protected Intent startApp() {
		Contants.isStarted = false;
		BaseActivity.actStack.clear();
		prefs("show_flipper").edit().putBoolean("closeShow", true).commit();
		SplashActivity splash = launch(SplashActivity.class);
		waitUntil("the splash to go on", splash::isFinishing);
		return shadowOf(splash).getNextStartedActivity();
	}

	protected void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
	}

	protected SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, 0);
	}

	/** Draws the pattern (dots 1-9 in reading order) with one finger on the lock screen. */
	protected void draw(LockScreenActivity lock, String pattern) {
		View view = ((ViewGroup) lock.findViewById(R.id.lockView)).getChildAt(0);
		int cell = Math.min(view.getWidth(), view.getHeight()) / 3;
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i <= pattern.length(); i++) {
			int dot = pattern.charAt(Math.min(i, pattern.length() - 1)) - '1';
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == pattern.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(
					MotionEvent.obtain(now, now, action, dot % 3 * cell + cell / 2, dot / 3 * cell + cell / 2, 0));
		}
		idle();
	}

	/** Waits for a message dialog (not the progress one) to show. */
	protected void waitForMessage(String what) {
		waitUntil(what, () -> shownDialog() != null && shownDialog().findViewById(R.id.tvContent) != null);
	}

	/** Closes the message dialog that shows. */
	protected void closeDialog() {
		click(shownDialog().findViewById(R.id.btnConfirm));
	}
}
