/*
 * Checks the intro's paging by touch. It also checks that the start-now button sends the user on
 * and stores a flag, so the next splash skips the intro.
 */
package com.valririo.changyou.support.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.valririo.changyou.support.AppTest;
import com.valririo.changyou.support.R;

import org.junit.Test;

public class FlipperActivityTest extends AppTest {

	@Test
	public void introPagesFlingAndStartNowIsStoredForTheNextStart() {
		FlipperActivity flipper = launch(FlipperActivity.class);
		ViewFlipper pages = (ViewFlipper) flipper.findViewById(R.id.vf);
		// Going from 400 to 100 moves left and shows the next page; going from 100 to 400 goes
		// back.
		fling(pages, 400, 100);
		assertEquals(1, pages.getDisplayedChild());
		fling(pages, 100, 400);
		assertEquals(0, pages.getDisplayedChild());
		fling(pages, 100, 400);
		assertEquals("paging stops at the first page", 0, pages.getDisplayedChild());
		fling(pages, 400, 100);
		fling(pages, 400, 100);
		fling(pages, 400, 100);
		// Index 2 is asserted as the last page, so the third fling must leave it there.
		assertEquals("paging stops at the last page", 2, pages.getDisplayedChild());

		click(flipper, R.id.btnImmediately);
		assertTrue(app.getSharedPreferences("show_flipper", 0).getBoolean("closeShow", false));
		assertEquals(MainActivity.class.getName(),
				shadowOf(flipper).getNextStartedActivity().getComponent().getClassName());

		SplashActivity splash = launch(SplashActivity.class);
		waitUntil("the splash to go on", () -> splash.isFinishing());
		assertEquals("the intro is skipped", MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	/** A quick horizontal swipe across the view from x1 to x2. */
	private void fling(View view, float x1, float x2) {
		// All three events share the down time, so they form one gesture. y stays at 300, and 300
		// px in 20 ms gives a horizontal speed of 15,000 px per second.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, x2, 300, 0));
		idle();
	}
}
