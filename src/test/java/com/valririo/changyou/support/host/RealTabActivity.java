package com.valririo.changyou.support.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's own TabActivity shadow hands out a detached TabHost; this one lets the real
 * TabActivity find the TabHost of its content, as on a device.
 */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {
}
