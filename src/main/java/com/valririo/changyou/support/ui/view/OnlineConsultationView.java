/*
 * Builds the customer-service entry screen. It inflates the layout and routes three taps: the
 * header's left button opens the message center after clearing the unread count, one image opens
 * the online chat, and another opens the phone dialer.
 */
package com.valririo.changyou.support.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.customerservice.ChatActivity;
import com.valririo.changyou.support.activity.customerservice.OnlineConsultationActivity;
import com.valririo.changyou.support.activity.messagecenter.MessageCenterActivity;

public class OnlineConsultationView implements View.OnClickListener{
	private OnlineConsultationActivity mOnlineConsultationActivity;
	private View rootView;
	private ImageView ivServiceOnline, ivServicePhone;
	private Button btnBack;
	
	public OnlineConsultationView(OnlineConsultationActivity act){
		mOnlineConsultationActivity = act;
		initView();
	}
	
	private void initView(){
		rootView = LayoutInflater.from(mOnlineConsultationActivity).inflate(R.layout.online_consultation, null);
		((TextView)rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.customer);
		// The header's back button is reused here as a message-center button, so its background
		// and handler are replaced.
		initButton();
		rootView.findViewById(R.id.ivServicePhone).setOnClickListener(this);
		rootView.findViewById(R.id.ivServiceOnline).setOnClickListener(this);
	}
	
	public View getView(){
		return rootView;
	}
	
	public void setHttpReqResult(String msg){
	}
	
	private void initButton(){
		btnBack = (Button)rootView.findViewById(R.id.btnBack);
		btnBack.setBackgroundResource(R.drawable.message);
		btnBack.setOnClickListener(this);
		// The header's right-hand operation button has no use on this screen and stays invisible
		// while keeping its space.
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:	// 提示是否有新消息
			Intent intent = new Intent(mOnlineConsultationActivity, MessageCenterActivity.class);
			// The count is cleared before navigating, so the badge no longer shows unread messages
			// once the message center opens.
			mOnlineConsultationActivity.clearMsgNum();
			mOnlineConsultationActivity.startToNextActivity(intent);
			break;
		case R.id.ivServiceOnline:	// 在线客服
			Intent chatIntent = new Intent(mOnlineConsultationActivity, ChatActivity.class);
			mOnlineConsultationActivity.startActivity(chatIntent);
			break;
		case R.id.ivServicePhone:	// 电话客服
			// ACTION_DIAL only opens the dialer with the fixed number filled in; the user still
			// has to place the call.
			Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-55501234"));
			mOnlineConsultationActivity.startActivity(dialIntent);
			break;
		default:
			break;
		}
	}
}
