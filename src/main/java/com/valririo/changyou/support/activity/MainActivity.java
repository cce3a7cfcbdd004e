/*
 * Builds its view through MainActivityCtr with the saved state. On every start it refreshes the
 * account info and acts on any pending notification held in Contants, and onNewIntent does the
 * same for a relaunch. Analytics page tracking opens in onResume and closes in onPause under the
 * simple class name.
 */
package com.valririo.changyou.support.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.activity.accountmanager.OfflineActivity;
import com.valririo.changyou.support.activity.customerservice.ProblemDetailsActivity;
import com.valririo.changyou.support.bean.NotificationContent;
import com.valririo.changyou.support.intrface.IOnTabActivityResultListener;
import com.valririo.changyou.support.ui.controller.MainActivityCtr;
import com.umeng.analytics.MobclickAgent;

/**
 * 程序的主TabActivity，处理通知跳转并把子页面的结果转发给当前tab
 */
public class MainActivity extends TabActivity {
	/**
	 * Simple class name used as the analytics page name.
	 */
	private String currentActivityName;
	private MainActivityCtr mMainActivityCtr;
	/** 你的工单中有新消息 */
	private final int NOTIFY_TYPE_TICKET = 1;
	/** 此账号已在他处登录 */
	private final int NOTIFY_TYPE_OFFLINE = 3;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainActivityCtr = new MainActivityCtr(this, savedInstanceState);
		initCurrentActivityName();
		setContentView(mMainActivityCtr.getView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(currentActivityName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onStart() {
		super.onStart();
		mMainActivityCtr.updateAccountInfo();
		initNotification(Contants.getNotification());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(currentActivityName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is not read; the pending notification comes from Contants.
		initNotification(Contants.getNotification());
	}

	private void initCurrentActivityName() {
		// split takes a regex, so the dot is escaped; e.g.
		// com.valririo.changyou.support.activity.MainActivity yields MainActivity.
		String[] name = this.getClass().getName().split("\\.");
		if (name != null && name.length > 0) {
			currentActivityName = name[name.length - 1];
		} else {
			currentActivityName = "Other";
		}
		Contants.getLogUtilInstance().i(currentActivityName);
	}

	public MainActivityCtr getMainActivityCtr() {
		return mMainActivityCtr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Activity subActivity = this.getLocalActivityManager().getCurrentActivity();

			// Tabs without the listener get nothing; super runs either way, and any exception is
			// printed and swallowed.
			if (subActivity instanceof IOnTabActivityResultListener) {
				IOnTabActivityResultListener listener = (IOnTabActivityResultListener) subActivity;
				listener.onTabActivityResult(requestCode, resultCode, data);
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initNotification(NotificationContent nc) {
		if (null != nc) {
			switch (nc.getType()) {
			case NOTIFY_TYPE_TICKET:// 工单
			{
				Intent i = new Intent(this, ProblemDetailsActivity.class);
				// SINGLE_TOP reuses the detail screen if it is already on top instead of stacking
				// another.
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Bundle bundle = new Bundle();
				bundle.putSerializable("NotificationContent", nc);
				i.putExtras(bundle);
				startActivity(i);
			}
				break;
			case NOTIFY_TYPE_OFFLINE:{
				Intent i = new Intent(this, OfflineActivity.class);
				// CLEAR_TOP with SINGLE_TOP removes activities above an existing offline screen;
				// the first tab is selected before it starts.
				i.setFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Bundle bundle = new Bundle();
				bundle.putSerializable("NotificationContent", nc);
				i.putExtras(bundle);
				getTabHost().setCurrentTab(0);
				startActivity(i);
			}
				break;
				
			default:
				break;
			}
			// Cleared once handled, including unknown types, so later onStart or onNewIntent calls
			// do not open the screen again.
			Contants.setNotification(null);
		}
	}
}
