/*
 * Adds nothing to RelativeLayout; its type marks the container whose visibility and children
 * MyAnimations.startAnimations toggles and animates.
 */
package com.valririo.changyou.support.util.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The pop-out menu beside the title bar's menu button; its children are the menu items that
 * MyAnimations moves out and back.
 */
public class MenuItemView extends RelativeLayout {

	public MenuItemView(Context context) {
		super(context);
	}

	public MenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
