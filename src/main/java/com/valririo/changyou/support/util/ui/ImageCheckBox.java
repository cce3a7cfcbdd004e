/*
 * An ImageView that stores its own checked flag and shows it as a checked or unchecked background
 * drawable. Every setChecked call redraws the background and notifies the nested OnClickListener
 * with the current state. That listener is kept in its own field and is separate from the normal
 * View click listener. toggle flips the state through setChecked.
 */
package com.valririo.changyou.support.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.valririo.changyou.support.R;

public class ImageCheckBox extends ImageView implements Checkable{
	private boolean isChecked;
	private ImageCheckBox.OnClickListener clickListener;
	public ImageCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public ImageCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ImageCheckBox(Context context) {
		super(context);
	}
	/**
	 * This overload only stores the state listener; it is not registered for taps on the view.
	 */
	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
	}
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
	}
	@Override
	public boolean isChecked() {
		return isChecked;
	}
	@Override
	public void setChecked(boolean checked) {
		if(isChecked != checked) {
			isChecked = checked;
		}
		// The background is reapplied on every call, even when the state did not change.
		if(isChecked) {
			setBackgroundResource(R.drawable.img_checked);
		} else {
			setBackgroundResource(R.drawable.img_unchecked);
		}
		// The listener is notified on every call, including one that leaves the state unchanged.
		if(clickListener != null) {
			clickListener.onClick(this, isChecked);
		}
	}
	@Override
	public void toggle() {
		setChecked(!isChecked);
	}
	public static interface OnClickListener{
		public void onClick(ImageCheckBox view,boolean isChecked);
	}
}
