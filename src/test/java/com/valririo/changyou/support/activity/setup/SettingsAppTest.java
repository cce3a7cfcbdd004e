/*
 * Adds settings-tab navigation to AppTest: opening the tab, opening a row's screen, restarting
 * through the splash, drawing lock patterns, and waiting for or closing message dialogs. startApp
 * resets the started flag and the activity stack so the splash acts as on a fresh launch. The
 * other helpers drive views directly and call idle or waitUntil before returning.
 */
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

/** The settings tab's screens as a user reaches them: from the main screen or from the start. */
public abstract class SettingsAppTest extends AppTest {
	/** Opens the main screen and taps its fifth tab, the settings tab. */
	protected SetUpActivity openSettingsTab() {
		// Tabs count from 0, so index 4 is the fifth.
		return openTab(4);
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
		// Clearing the started flag and the activity stack makes the splash act as in a new
		// process; closeShow skips the intro pages.
		Contants.isStarted = false;
		BaseActivity.actStack.clear();
		prefs("show_flipper").edit().putBoolean("closeShow", true).commit();
		SplashActivity splash = launch(SplashActivity.class);
		waitUntil("the splash to go on", splash::isFinishing);
		// Returns the intent without starting it; callers launch it or compare its target with
		// assertOpens.
		return shadowOf(splash).getNextStartedActivity();
	}

	protected void assertOpens(Class<?> screen, Intent intent) {
		// A null intent compares as null, so a screen that started nothing fails as a mismatch
		// rather than an exception.
		assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
	}

	protected SharedPreferences prefs(String name) {
		// Mode 0 is Context.MODE_PRIVATE.
		return app.getSharedPreferences(name, 0);
	}

	/** Draws the pattern (dots 1-9 in reading order) with one finger on the lock screen. */
	protected void draw(LockScreenActivity lock, String pattern) {
		View view = ((ViewGroup) lock.findViewById(R.id.lockView)).getChildAt(0);
		// The view is taken as a 3x3 grid sized by its shorter side: a 300x400 view gives cells of
		// 100, and dot '5' (index 4) is at (4%3*100+50, 4/3*100+50) = (150, 150).
		int cell = Math.min(view.getWidth(), view.getHeight()) / 3;
		long now = SystemClock.uptimeMillis();
		// Loops one step past the last dot: DOWN on the first dot, MOVE through the rest, then UP
		// on the last dot again. For "12" that is DOWN at 1, MOVE to 2, UP at 2; an empty pattern
		// throws.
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
		// The progress dialog has no tvContent, so this wait passes over a loading indicator.
		waitUntil(what, () -> shownDialog() != null && shownDialog().findViewById(R.id.tvContent) != null);
	}

	/** Closes the message dialog that shows. */
	protected void closeDialog() {
		click(shownDialog().findViewById(R.id.btnConfirm));
	}
}
