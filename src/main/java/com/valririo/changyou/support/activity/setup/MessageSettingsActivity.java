/*
 * Lets the user switch three kinds of push messages on or off, keeping each choice in the
 * "message_settings" preferences and matching it with a push tag. On create each SlipButton is set
 * from its stored value, defaulting to on, and its tag is registered or removed through the push
 * library's PushManager. A later toggle calls sendRequest, which saves the new value and changes
 * the same tag. Types 1, 2 and 3 stand for sbEventConsultation, sbGameAnnouncements and
 * sbSoftwareDynamics, and both helpers map them to the same tag strings.
 */
package com.valririo.changyou.support.activity.setup;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.util.ui.widget.SlipButton;

import java.util.ArrayList;
import java.util.List;

public class MessageSettingsActivity extends BaseActivity{
	private SharedPreferences spMessageSettings;
	private SlipButton sbEventConsultation;
	private SlipButton sbGameAnnouncements;
	private SlipButton sbSoftwareDynamics;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_settings);
		initView();
	}
	

	private void initView(){
		((TextView)findViewById(R.id.tvHeadTitle)).setText(R.string.message_settings);
		initButton();
	}
	
	private void initButton(){
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		sbEventConsultation = (SlipButton)findViewById(R.id.sbEventConsultation);//事件资讯
		sbGameAnnouncements = (SlipButton)findViewById(R.id.sbGameAnnouncements);//游戏公告
		sbSoftwareDynamics = (SlipButton)findViewById(R.id.sbSoftwareDynamics);//软件动态
		
		// The view tags hold the same strings as the push tags used by initSlipButton and
		// sendRequest.
		sbEventConsultation.setTag("changyoutag001");
		sbGameAnnouncements.setTag("changyoutag002");
		sbSoftwareDynamics.setTag("changyoutag003");
		spMessageSettings = getSharedPreferences("message_settings", MODE_PRIVATE);
		// Runs before the change listeners below are attached, so setting the stored state here
		// does not save it back through sendRequest.
		initSlipButton(1, spMessageSettings.getBoolean("event_consultation", true),sbEventConsultation);
		initSlipButton(2, spMessageSettings.getBoolean("game_announcements", true),sbGameAnnouncements);
		initSlipButton(3, spMessageSettings.getBoolean("software_dynamics", true),sbSoftwareDynamics);

		sbEventConsultation.SetOnChangedListener(new SlipButton.OnChangedListener() {//	设置事件资讯事件回调
			@Override
			public void OnChanged(boolean CheckState) {
				sendRequest(CheckState, 1);
			}
		});
		sbGameAnnouncements.SetOnChangedListener(new SlipButton.OnChangedListener() {//	设置游戏公告事件回调
			@Override
			public void OnChanged(boolean CheckState) {
				sendRequest(CheckState, 2);
			}
		});
		sbSoftwareDynamics.SetOnChangedListener(new SlipButton.OnChangedListener() {//	设置软件动态事件回调
			@Override
			public void OnChanged(boolean CheckState) {
				sendRequest(CheckState, 3);
			}
		});

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBack:
			back();
			break;
		}
	}

	public void setHttpReqResult(String msg){
		
	}
	
	/**
	 * Re-sends the stored state to the push service on every create; a missing key counts as true,
	 * so by default all three tags are set.
	 */
	public void initSlipButton(int type,boolean isReceive,SlipButton sButton){
		sButton.setCheck(isReceive);
		List<String> list = new ArrayList<String>();
		if(type == 1){
			list.add("changyoutag001");
		}
		else if (type == 2){
			list.add("changyoutag002");
		}
		else if (type == 3){
			list.add("changyoutag003");
		}
		if (isReceive) 
		{
			PushManager.setTags(this, list);
		}
		else {
			PushManager.delTags(this, list);
		}
	}

	/**
	 * Example: turning sbGameAnnouncements off calls sendRequest(false, 2), which commits
	 * game_announcements=false and deletes the tag "changyoutag002". A type other than 1 to 3
	 * saves nothing and passes an empty list.
	 */
	public void sendRequest(boolean isReceive,int type){
		List<String> list = new ArrayList<String>();
		if(type == 1){
			list.add("changyoutag001");
			spMessageSettings.edit().putBoolean("event_consultation", isReceive).commit();
		}
		else if (type == 2){
			list.add("changyoutag002");
			spMessageSettings.edit().putBoolean("game_announcements", isReceive).commit();
		}
		else if (type == 3){
			list.add("changyoutag003");
			spMessageSettings.edit().putBoolean("software_dynamics", isReceive).commit();
		}
		if (isReceive) 
		{
			PushManager.setTags(this, list);
		}
		else {
			PushManager.delTags(this, list);
		}
		
	}
}
