/*
 * AutoCompleteTextView whose clear button comes from static helpers in ClearEditText.
 * showClearIcon sets the button up when the view is built, and clearOnIconTouch checks every touch
 * before the normal handling.
 */
package com.valririo.changyou.support.util.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * 带清除按钮的自动补全输入框。An "x" is shown at the right end while there is text; touching it
 * clears the text. A right drawable set in the layout is used as the "x", otherwise the system's
 * clear icon.
 */
public class ClearAutoCompleteTextView extends AutoCompleteTextView {

	public ClearAutoCompleteTextView(Context context) {
		super(context);
		init();
	}

	public ClearAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Called from every constructor, so the icon is set up however the view is created.
		ClearEditText.showClearIcon(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ClearEditText.clearOnIconTouch(this, event);
		// The event still goes to the superclass afterwards, so ordinary touches on the text are
		// handled as before.
		return super.onTouchEvent(event);
	}
}
