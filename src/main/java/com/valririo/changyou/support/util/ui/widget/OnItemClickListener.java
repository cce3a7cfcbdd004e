/*
 * Callback that receives only the index of the clicked list item.
 */
package com.valririo.changyou.support.util.ui.widget;

/**
 * 用于各种列表的点击事件
 */
public interface OnItemClickListener {
	public void onclick(int position);
}
