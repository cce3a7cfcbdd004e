/*
 * Shows a fragment whose view is the message_center layout. The layout is inflated without
 * attaching it to the container, because the fragment manager adds the returned view itself.
 */
package com.valririo.changyou.support.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valririo.changyou.support.R;

public class MessageCenterFragment extends Fragment{
	
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		
		return layoutInflater.inflate(R.layout.message_center, container, false);
	}
}
