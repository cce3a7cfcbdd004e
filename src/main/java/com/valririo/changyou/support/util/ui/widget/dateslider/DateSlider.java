/*
 * mTime holds the chosen date. The constructor clamps it, and onCreate builds one picker per field
 * and shows it. Every picker change runs readPickers, which rebuilds, trims and clamps the date,
 * stores it and writes it back.
 */
package com.valririo.changyou.support.util.ui.widget.dateslider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.valririo.changyou.support.R;

import java.util.Calendar;

/**
 * 日期选择对话框的基类。子类给出布局和要选择的日历字段（年、月、日），
 * 每个字段在 dateSliderContainer 里对应一个 NumberPicker。
 * 选中的日期限制在 minTime 和 maxTime 之间，minTime 为 null 表示没有下限。
 * 确定按钮把选中的日期交给 OnDateSetListener，取消按钮只关闭对话框。
 */
public class DateSlider extends Dialog implements NumberPicker.OnValueChangeListener {

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	private OnDateSetListener onDateSetListener;
	private int layoutID;
	private int[] fields;
	private String titleFormat;

	// 当前选中的日期，时分秒沿用初始日期
	private Calendar mTime;
	/**
	 * Both are copies made in the constructor, and either may be null for no bound on that side.
	 */
	private Calendar minTime, maxTime;

	private NumberPicker[] pickers;
	private TextView tvTitle;

	/**
	 * @param fields 依次显示的字段：Calendar.YEAR、Calendar.MONTH、Calendar.DAY_OF_MONTH
	 * @param titleFormat 标题的格式，参数是当前选中的 Calendar
	 */
	protected DateSlider(Context context, int layoutID, int[] fields, String titleFormat,
			OnDateSetListener l, Calendar initialTime, Calendar minTime, Calendar maxTime) {
		super(context);
		this.layoutID = layoutID;
		this.fields = fields;
		this.titleFormat = titleFormat;
		this.onDateSetListener = l;
		// 调用者把同一个 Calendar 既当初始值又当上限，这里复制一份，不改动它
		this.mTime = (Calendar) initialTime.clone();
		this.minTime = minTime == null ? null : (Calendar) minTime.clone();
		this.maxTime = maxTime == null ? null : (Calendar) maxTime.clone();
		// Clamped before the pickers exist, so the first value shown is already in range. A clamp
		// copies the bound's whole time, hours included.
		limitTime(mTime);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must precede setContentView, as the framework requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutID);

		tvTitle = (TextView) findViewById(R.id.dateSliderTitleText);
		LinearLayout container = (LinearLayout) findViewById(R.id.dateSliderContainer);
		pickers = new NumberPicker[fields.length];
		for (int i = 0; i < fields.length; i++) {
			NumberPicker picker = new NumberPicker(getContext());
			if (fields[i] == Calendar.YEAR) {
				// 没有上下限时用日历本身能表示的年份范围
				picker.setMinValue(minTime == null ? mTime.getActualMinimum(Calendar.YEAR) : minTime.get(Calendar.YEAR));
				picker.setMaxValue(maxTime == null ? mTime.getActualMaximum(Calendar.YEAR) : maxTime.get(Calendar.YEAR));
				picker.setWrapSelectorWheel(false);
			} else if (fields[i] == Calendar.MONTH) {
				picker.setMinValue(1);
				picker.setMaxValue(12);
			} else {
				picker.setMinValue(1);
				picker.setMaxValue(31);
			}
			picker.setOnValueChangedListener(this);
			container.addView(picker, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			pickers[i] = picker;
		}

		findViewById(R.id.dateSliderOkButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readPickers();
				if (onDateSetListener != null) {
					// A copy is passed, so the listener can't change the dialog's date.
					onDateSetListener.onDateSet(DateSlider.this, (Calendar) mTime.clone());
				}
				dismiss();
			}
		});
		findViewById(R.id.dateSliderCancelButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		showTime();
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		readPickers();
	}

	/**
	 * 从各个选择器读出日期，日超出当月天数时取当月最后一天，再限制在上下限之内，
	 * 然后把结果写回选择器和标题。
	 */
	private void readPickers() {
		Calendar c = (Calendar) mTime.clone();
		int day = c.get(Calendar.DAY_OF_MONTH);
		// The day is saved and then set to 1, so moving the year or month can't roll over into the
		// following month, as the 31st would in a 30-day month.
		c.set(Calendar.DAY_OF_MONTH, 1);
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] == Calendar.YEAR) {
				c.set(Calendar.YEAR, pickers[i].getValue());
			} else if (fields[i] == Calendar.MONTH) {
				c.set(Calendar.MONTH, pickers[i].getValue() - 1);
			} else {
				// Without a day field, the day saved from mTime is kept.
				day = pickers[i].getValue();
			}
		}
		// A day past the month's end becomes its last day: 31 in a 30-day month gives 30.
		c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		limitTime(c);
		mTime = c;
		showTime();
	}

	private void limitTime(Calendar c) {
		// Max is checked first, so if min lies after max, the result is min.
		if (maxTime != null && c.after(maxTime)) {
			c.setTimeInMillis(maxTime.getTimeInMillis());
		}
		if (minTime != null && c.before(minTime)) {
			c.setTimeInMillis(minTime.getTimeInMillis());
		}
	}

	private void showTime() {
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] == Calendar.MONTH) {
				// Calendar months run 0 to 11, while the picker runs 1 to 12.
				pickers[i].setValue(mTime.get(Calendar.MONTH) + 1);
			} else {
				pickers[i].setValue(mTime.get(fields[i]));
			}
		}
		if (tvTitle != null) {
			tvTitle.setText(String.format(titleFormat, mTime));
		}
	}
}
