/*
 * Hosts a screen whose view comes from a ProblemDetailsCtr, exposed through getServiceCtr. When an
 * intent is delivered to a running instance, its "NotificationContent" extra is passed to the
 * ProblemDetailsCtr's showNotify.
 */
package com.valririo.changyou.support.activity.customerservice;

import android.content.Intent;
import android.os.Bundle;

import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.bean.NotificationContent;
import com.valririo.changyou.support.ui.controller.ProblemDetailsCtr;

/**
 * 问题反馈详情页面
 */
public class ProblemDetailsActivity extends BaseActivity {
	private ProblemDetailsCtr mProblemDetailsCtr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProblemDetailsCtr = new ProblemDetailsCtr(this);
		setContentView(mProblemDetailsCtr.getView());
	}

	public ProblemDetailsCtr getServiceCtr() {
		return mProblemDetailsCtr;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// onNewIntent runs only for an instance that already exists. The extra is read as a
		// Serializable and passed on even when it is absent and therefore null.
		NotificationContent notificationContent = (NotificationContent) intent.getSerializableExtra(
				"NotificationContent");
		mProblemDetailsCtr.showNotify(notificationContent);
	}
}
