/*
 * Two static helpers. One starts a centre-pivot rotation on an ImageView and hands it back; the
 * other toggles a MenuItemView and animates its children when it opens.
 */
package com.valririo.changyou.support.util.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Animations of the pop-out menu: the menu button turns, and the items slide out of it in turn.
 */
public class MyAnimations {

	/** Turns the view from fromDegrees to toDegrees about its centre and keeps the end angle. */
	public static Animation getRotateAnimation(ImageView view, int fromDegrees, int toDegrees, int durationMillis) {
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(durationMillis);
		rotate.setFillAfter(true);
		view.startAnimation(rotate);
		return rotate;
	}

	/**
	 * Shows the menu's items and slides each one out from the menu's corner, the next one starting
	 * a little later; a menu that is open closes.
	 */
	public static void startAnimations(Context context, MenuItemView menu, int durationMillis) {
		// The menu's visibility is the state, so each call toggles it. Closing hides the items at
		// once, with no animation.
		boolean open = menu.getVisibility() != View.VISIBLE;
		menu.setVisibility(open ? View.VISIBLE : View.GONE);
		for (int i = 0; i < menu.getChildCount(); i++) {
			View item = menu.getChildAt(i);
			item.setVisibility(open ? View.VISIBLE : View.GONE);
			if (open) {
				// Offsetting by minus the item's left and top starts each item at the menu's
				// top-left corner.
				TranslateAnimation slide = new TranslateAnimation(-item.getLeft(), 0, -item.getTop(), 0);
				slide.setDuration(durationMillis);
				// Each item starts a tenth of the duration after the one before: 300 ms gives
				// offsets of 0, 30 and 60 ms.
				slide.setStartOffset(i * durationMillis / 10);
				item.startAnimation(slide);
			}
		}
	}
}
