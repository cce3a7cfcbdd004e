/*
 * Draws a dimming mask with a square hole and a white frame. Everything is sized only from the
 * view's own width and height at each draw.
 */
package com.valririo.changyou.support.util.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay of the picture clipper: dims everything but the clear square of side height/2, centred
 * across and starting at a quarter of the height, the square that ClipPictureActivity cuts out. It
 * lies at the top of the content, as that cut does; its border is drawn just outside the square.
 */
public class ClipView extends View {
	private final Paint dim = new Paint();
	private final Paint border = new Paint();

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dim.setColor(0xaa000000);
		border.setColor(Color.WHITE);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// With a 720×1280 view, side is 640, left is 40 and top is 320, so the hole spans x 40 to
		// 680 and y 320 to 960.
		int side = height / 2;
		int left = (width - side) / 2;
		int top = height / 4;
		// The four strips lie above, left of, right of and below the hole and never overlap, so
		// the dimming is even.
		canvas.drawRect(0, 0, width, top, dim);
		canvas.drawRect(0, top, left, top + side, dim);
		canvas.drawRect(left + side, top, width, top + side, dim);
		canvas.drawRect(0, top + side, width, height, dim);
		// The frame sits one pixel outside the hole, so the 2 px stroke, centred on that line,
		// stays off the picture.
		canvas.drawRect(left - 1, top - 1, left + side + 1, top + side + 1, border);
	}
}
