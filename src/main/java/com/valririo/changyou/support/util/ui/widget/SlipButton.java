/*
 * Draws a switch from scratch: a rounded track coloured by the state and a white thumb at one end,
 * 50×28 dp unless the layout says otherwise. performClick is the only path that calls the
 * listener.
 */
package com.valririo.changyou.support.util.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关。A tap (performClick) toggles the state and reports it to the OnChangedListener;
 * nothing happens while the switch is disabled. setCheck and onlySetCheck only change what is
 * shown and never call the listener, so callers can restore a saved state (or rebind a recycled
 * row) without sending requests.
 */
public class SlipButton extends View {

	private static final int COLOR_ON = 0xFF41C030;
	private static final int COLOR_OFF = 0xFFC8CDD2;

	private boolean isChecked = false;
	/** While true, taps change the state without calling the listener. */
	private boolean onlySetCheck = false;
	private OnChangedListener onChangedListener;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Makes View's own touch handling call performClick on a tap.
		setClickable(true);
	}

	/** Sets the state without calling the listener. */
	public void setCheck(boolean check) {
		isChecked = check;
		invalidate();
	}

	/** Sets the state without calling the listener and enters the only-set mode (see setOnlySetCheck). */
	public void onlySetCheck(boolean check) {
		// The mode is set before the state and stays on until setOnlySetCheck(false), so later
		// taps also change the state silently.
		onlySetCheck = true;
		setCheck(check);
	}

	/** false ends the only-set mode, so taps call the listener again. */
	public void setOnlySetCheck(boolean only) {
		onlySetCheck = only;
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		onChangedListener = listener;
	}

	@Override
	public boolean performClick() {
		if (isEnabled()) {
			isChecked = !isChecked;
			invalidate();
			if (onChangedListener != null && !onlySetCheck) {
				onChangedListener.OnChanged(isChecked);
			}
		}
		// super runs even when the switch is disabled, so a click listener on the view is still
		// called.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// At density 2 this asks for 100×56 px. An exact size from the layout wins, and an at-most
		// size caps it.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		int alpha = isEnabled() ? 255 : 110;

		// 轨道: green when on, grey when off
		paint.setColor(isChecked ? COLOR_ON : COLOR_OFF);
		// setColor also sets alpha from the colour, so the alpha is set after it; 110 of 255 fades
		// a disabled switch.
		paint.setAlpha(alpha);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);

		// 滑块: right end when on, left end when off
		float border = Math.max(2, h / 14);
		paint.setColor(Color.WHITE);
		paint.setAlpha(alpha);
		// The thumb's centre lies r from the chosen end: w 100 and h 56 put it at x 28 when off
		// and 72 when on.
		canvas.drawCircle(isChecked ? w - r : r, r, r - border, paint);
	}

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}
}
