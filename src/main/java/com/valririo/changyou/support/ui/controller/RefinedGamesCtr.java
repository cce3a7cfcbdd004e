/*
 * Creates a RefinedGamesView straight from the activity passed in and hands out its root View.
 * Unlike the other controllers here, it keeps no activity reference.
 */
package com.valririo.changyou.support.ui.controller;

import android.view.View;

import com.valririo.changyou.support.activity.setup.RefinedGamesActivity;
import com.valririo.changyou.support.ui.view.RefinedGamesView;

/**
 * Controller class for RefinedGamesActivity
 * 
 */
public class RefinedGamesCtr {

	private RefinedGamesView mRefinedGamesView;

	public RefinedGamesCtr(RefinedGamesActivity refinedGamesActivity) {
		mRefinedGamesView = new RefinedGamesView(refinedGamesActivity);
	}

	public View getView() {
		return mRefinedGamesView.getView();
	}
}
