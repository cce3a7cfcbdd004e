/*
 * Routes the flipper's touches to a GestureDetector set after construction. Without one, it
 * behaves as a plain ViewFlipper.
 */
package com.valririo.changyou.support.util.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper whose touches go to the given GestureDetector, so that flings turn its pages.
 */
public class MyViewFlipper extends ViewFlipper {
	private GestureDetector gestureDetector;

	public MyViewFlipper(Context context) {
		super(context);
	}

	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
			// Claiming every event, the down included, is what makes the later move and up events
			// arrive, so the detector can see a fling.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
