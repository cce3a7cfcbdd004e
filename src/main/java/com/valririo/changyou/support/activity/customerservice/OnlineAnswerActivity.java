/*
 * Shows an HTML answer, passed in the "answer" extra, in a WebView under a header with a working
 * back button. The sorry_no_answer string is shown instead when the extra is missing or reading it
 * throws.
 */
package com.valririo.changyou.support.activity.customerservice;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.BaseActivity;

/**
 * 解决遇到的问题
 */
public class OnlineAnswerActivity extends BaseActivity {
	private WebView webView;

	private String content = "";
	private String encoding = "UTF-8";
	private String mimeType = "text/html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_answer);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.tvHeadTitle)).setText(R.string.online_q_a);
		webView = (WebView) findViewById(R.id.wvSearch);
		try {
			// getStringExtra gives null when the extra is absent, and that case is caught by the
			// null check below.
			content = getIntent().getStringExtra("answer");
		} catch (Exception e) {
			content=getString(R.string.sorry_no_answer);
			e.printStackTrace();
		}
		if (content == null) {
			content = getString(R.string.sorry_no_answer);
		}
		webView.loadDataWithBaseURL("file://", content, mimeType, encoding, "about:blank");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			back();
			break;
		}
	}
}
