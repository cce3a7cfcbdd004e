/*
 * Shows the about screen: onCreate builds an AboutCtr with this activity and uses its view as the
 * content, and getServiceCtr hands that controller out.
 */
package com.valririo.changyou.support.activity.setup;

import android.os.Bundle;

import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.AboutCtr;

public class AboutActivity extends BaseActivity {

	private AboutCtr mAboutCtr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAboutCtr = new AboutCtr(this);
		setContentView(mAboutCtr.getView());
	}


	public AboutCtr getServiceCtr(){
		return mAboutCtr;
	}

}
