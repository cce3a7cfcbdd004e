package com.valririo.changyou.support.util.ui.widget;

/**
 * 用于各种列表的点击事件
 */
public abstract interface OnItemClickListener {
	public abstract void onclick(int position);
}
