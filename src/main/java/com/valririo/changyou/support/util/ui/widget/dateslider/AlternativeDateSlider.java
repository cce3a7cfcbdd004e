/*
 * A DateSlider with year, month and day pickers in that order. Its title shows a four-digit year,
 * two-digit month and two-digit day joined by hyphens.
 */
package com.valririo.changyou.support.util.ui.widget.dateslider;

import android.content.Context;

import com.valririo.changyou.support.R;

import java.util.Calendar;

/**
 * 年、月、日选择对话框
 */
public class AlternativeDateSlider extends DateSlider {

	public AlternativeDateSlider(Context context, OnDateSetListener l, Calendar initialTime,
			Calendar minTime, Calendar maxTime) {
		super(context, R.layout.altdateslider,
				new int[] { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH }, "%1$tY-%1$tm-%1$td",
				l, initialTime, minTime, maxTime);
	}
}
