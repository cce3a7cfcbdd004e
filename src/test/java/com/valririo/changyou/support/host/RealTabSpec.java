package com.valririo.changyou.support.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets the real TabHost.TabSpec keep its indicator and content (see RealTabHost). */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
