/*
 * Runs the app-wide set-up from the Application's onCreate, which the framework calls before any
 * activity is created.
 */
package com.valririo.changyou.support;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;

/**
 * Set-up that every screen assumes, done once before the first one opens: the stored accounts,
 * the image loader and the HTTP client's timeout.
 */
public class SupportApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Each init gets this Application context, which lives as long as the process, so the
		// singletons hold no activity.
		DefaultAccountList.getInstance().init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		HttpReqClient.init();
	}
}
