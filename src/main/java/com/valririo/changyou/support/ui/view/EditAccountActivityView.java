/*
 * Inflates the edit_account_detail layout once, in the constructor, and returns that same tree
 * from every getView call for EditAccountActivity to display.
 */
package com.valririo.changyou.support.ui.view;

import android.view.LayoutInflater;
import android.view.View;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.EditAccountActivity;

public class EditAccountActivityView implements View.OnClickListener {
	private EditAccountActivity mEditAccountActivity;
	private View rootView;
	
	
	public EditAccountActivityView(EditAccountActivity act) {
		mEditAccountActivity = act;
		init();
	}
	private void init(){
		// No parent is given, so the activity must attach the returned view itself.
		rootView = LayoutInflater.from(mEditAccountActivity).inflate(R.layout.edit_account_detail, null);
	}
	public View getView(){
		return rootView;
	}
	@Override
	public void onClick(View v) {
		
	}

}
