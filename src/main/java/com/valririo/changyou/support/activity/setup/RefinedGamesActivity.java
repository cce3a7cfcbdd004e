/*
 * Shows the refined-games screen: onCreate builds a RefinedGamesCtr with this activity and sets
 * its view as the content; nothing else is done here.
 */
package com.valririo.changyou.support.activity.setup;

import android.os.Bundle;

import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.ui.controller.RefinedGamesCtr;

public class RefinedGamesActivity  extends BaseActivity{

	private RefinedGamesCtr mRefinedGamesCtr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRefinedGamesCtr = new RefinedGamesCtr(this);
		setContentView(mRefinedGamesCtr.getView());
	}
	
}
