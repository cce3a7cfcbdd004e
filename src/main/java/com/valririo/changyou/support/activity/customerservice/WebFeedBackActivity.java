/*
 * Opens a fixed online customer service chat page in a WebView with JavaScript, pop-up windows, a
 * wide viewport and zoom enabled. The header shows a working back button that first hides the
 * keyboard, the operation button is hidden, and the WebView is destroyed with the activity.
 */
package com.valririo.changyou.support.activity.customerservice;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.BaseActivity;

/**
 * 在线客服Activity
 */
public class WebFeedBackActivity extends BaseActivity {
	private WebView webview;

	/**
	 * Loaded as-is in initWeb, and no part of it is built at runtime.
	 */
	private final String SERVICE_URL = "https://im.example/live800/chatClient/chatbox.jsp?companyID=COMPANY_ID&configID=4&enterurl=supportapp&policyId=2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im);
		init();
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click before the button is checked.
		Contants.HideKeyboard(this);
		switch (v.getId()) {
			case R.id.btnBack:
				back();
				break;
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		initWeb();

		((TextView) findViewById(R.id.tvHeadTitle)).setText(R.string.online_customer);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置WebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWeb() {
		webview = (WebView) findViewById(R.id.webview);
		// JavaScript, automatic pop-up windows and image loading are enabled. Wide viewport plus
		// overview mode fits the page to the screen width, and zoom is allowed.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setLoadsImagesAutomatically(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setSupportZoom(true);
		// A plain WebViewClient keeps link navigation inside this WebView rather than handing it
		// to another app.
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient());
		webview.loadUrl(SERVICE_URL);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroyed after super.onDestroy so the WebView releases its resources with the activity.
		webview.destroy();
	}

}
