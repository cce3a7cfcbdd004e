/*
 * Walks the app's first run in order: splash, intro pages, main screen, tools guide and each of
 * the five tabs, calling show at every step. next checks that each screen was started by the one
 * before and takes its intent, so the run fails where the flow departs.
 */
package com.valririo.changyou.support;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valririo.changyou.support.activity.FlipperActivity;
import com.valririo.changyou.support.activity.GuideActivity;
import com.valririo.changyou.support.activity.MainActivity;
import com.valririo.changyou.support.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app in Robolectric against the backend stand-in, from the
 * launcher activity on, printing what each screen shows and saving a picture of it under
 * target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void run() throws Exception {
		System.out.println("backend stand-in at " + backend.url("/"));
		// The launcher intent supplies the action and categories, but the activity built is always
		// SplashActivity.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = launch(SplashActivity.class, launcher);
		show(splash, "1-splash");
		// The splash finishes only after its update check, which waitUntil lets run in real time.
		waitUntil("the update check", () -> splash.isFinishing());

		FlipperActivity intro = next(splash, FlipperActivity.class);
		ViewFlipper pages = (ViewFlipper) intro.findViewById(R.id.vf);
		// One picture per page: the pages are counted, and each is shown before the flipper moves
		// on.
		for (int page = 1; page <= pages.getChildCount(); page++) {
			show(intro, "2-intro-" + page);
			pages.showNext();
			idle();
		}
		click(intro, R.id.btnImmediately);

		MainActivity main = next(intro, MainActivity.class);
		show(main, "3-main-tools");
		GuideActivity guide = next(main, GuideActivity.class);
		show(guide, "4-tools-guide");
		long now = SystemClock.uptimeMillis();
		// A lift at (10, 10) closes the guide, as MainActivityTest checks.
		guide.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));

		String[] tabs = { "accounts", "documents", "tools", "customer-service", "settings" };
		for (int i = 0; i < tabs.length; i++) {
			click(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(i));
			show(main, "5-tab-" + (i + 1) + "-" + tabs[i]);
		}
	}

	/** Prints the screen's visible text and saves its picture as target/screens/<name>.png. */
	protected void show(Activity activity, String name) throws Exception {
		// idle runs first, so posted layout and text changes are in place.
		idle();
		View root = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collectText(root, text);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "):" + text);
		File dir = new File("target/screens");
		dir.mkdirs();
		// The bitmap takes the decor view's size, so the window must already be laid out. NATIVE
		// graphics mode makes the draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void collectText(View view, StringBuilder text) {
		// A hidden view hides its whole subtree, children included.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Texts are appended depth-first in child order, each as [text].
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectText(group.getChildAt(i), text);
			}
		}
	}
}
