/*
 * Adds a clear icon to an EditText's right drawable slot. showClearIcon picks the icon once, and a
 * TextWatcher shows or hides it as the text goes between empty and non-empty. clearOnIconTouch
 * empties the field when a touch lifts inside that slot. Both are static and take the field, so
 * other EditText types can reuse them.
 */
package com.valririo.changyou.support.util.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框。An "x" is shown at the right end while there is text; touching it
 * clears the text. A right drawable set in the layout is used as the "x", otherwise the system's
 * clear icon.
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		showClearIcon(this);
	}

	/**
	 * Keeps the "x" at the right end of the field while it has text. Shared with
	 * ClearAutoCompleteTextView.
	 */
	static void showClearIcon(final EditText view) {
		Drawable icon = view.getCompoundDrawables()[2];
		if (icon == null) {
			// setCompoundDrawables draws a drawable within its own bounds, so the system icon gets
			// a square one text line high.
			icon = view.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			int size = view.getLineHeight();
			icon.setBounds(0, 0, size, size);
		}
		// The icon is kept here because a hidden icon leaves the slot null, and the slot can then
		// no longer supply it.
		final Drawable clearDrawable = icon;
		setClearIconVisible(view, clearDrawable, view.getText().length() > 0);
		view.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(view, clearDrawable, s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private static void setClearIconVisible(EditText view, Drawable clearDrawable, boolean visible) {
		Drawable[] drawables = view.getCompoundDrawables();
		view.setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}

	/** 点在清除图标上时清空内容 */
	static void clearOnIconTouch(EditText view, MotionEvent event) {
		// The slot spans from the width minus the total right padding to the width minus the plain
		// right padding. For example, width 300, padding 10 and a 40 px icon with no drawable
		// padding give x from 250 to 290.
		if (event.getAction() == MotionEvent.ACTION_UP && view.getCompoundDrawables()[2] != null
				&& event.getX() >= view.getWidth() - view.getTotalPaddingRight()
				&& event.getX() <= view.getWidth() - view.getPaddingRight()) {
			view.setText("");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		clearOnIconTouch(this, event);
		return super.onTouchEvent(event);
	}
}
