/*
 * A DateSlider with only year and month pickers. With no day picker, readPickers keeps the current
 * day, trimmed to the new month's length.
 */
package com.valririo.changyou.support.util.ui.widget.dateslider;

import android.content.Context;

import com.valririo.changyou.support.R;

import java.util.Calendar;

/**
 * 年、月选择对话框
 */
public class MonthYearDateSlider extends DateSlider {

	public MonthYearDateSlider(Context context, OnDateSetListener l, Calendar initialTime,
			Calendar minTime, Calendar maxTime) {
		super(context, R.layout.monthyeardateslider,
				new int[] { Calendar.YEAR, Calendar.MONTH }, "%1$tY-%1$tm",
				l, initialTime, minTime, maxTime);
	}
}
