/*
 * Shows a full-screen guide image; releasing a touch anywhere stores has_show_guide=true in the
 * preferences of that name and closes the screen.
 */
package com.valririo.changyou.support.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.valririo.changyou.support.R;

public class GuideActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		((ImageView) findViewById(R.id.ivGuide)).setImageResource(R.drawable.tools_guide);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the release acts, so a press alone does not close it.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			getSharedPreferences("has_show_guide", MODE_PRIVATE).edit().putBoolean("has_show_guide", true).commit();
			finish();
		}
		return true;
	}
	
}
