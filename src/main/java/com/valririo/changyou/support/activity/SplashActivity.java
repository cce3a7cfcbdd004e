/*
 * Launch screen that, on first start, asks the server whether this app version is current and then
 * routes the user onward. checkVersion posts the versionName. The response either continues, shows
 * an optional or a mandatory update dialog, or, on a network failure, shows a refresh dialog;
 * onClick tells the dialog buttons apart by id and label. goNextPage prepares local data on a
 * worker thread, and after a one-second delay the handler calls goMainPage, which opens the intro,
 * lock, password or main screen. The dialog and downloadURL fields carry state from the response
 * to the click handlers.
 */
package com.valririo.changyou.support.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.setup.ForgetStartPasswordActivity;
import com.valririo.changyou.support.activity.setup.LockScreenActivity;
import com.valririo.changyou.support.db.MessagesDBManager;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.GameListUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class SplashActivity extends Activity implements View.OnClickListener {

	/**
	 * Created in init before any request or thread can post to it, so both messages are handled on
	 * the main thread.
	 */
	private Handler handler;
	private final int MSG_NEXT_PAGE = 1;
	private final int MSG_GO_DOWNLOAD = 2;
	private Dialog dialog;
	private String downloadURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.splash);
		init();
		if (!Contants.isStarted) {
			// 检查更新
			checkVersion();
		} else {
			goNextPage();
		}
	}

	private void init() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_NEXT_PAGE:
					goMainPage();
					break;
				case MSG_GO_DOWNLOAD:
					goDownload();
					break;
				}
			}
		};
		GameListUtil.getInstance().init(this);
	}

	private void initDefaultLocalData() {
		MessagesDBManager.getInstance(this).create();
		ErrorCodeUtil.getInstance().init(this);
	}

	private void checkVersion() {
		try {
			// Cleared on every check, including a refresh retry, so a later download uses only the
			// URL from the latest successful response.
			this.downloadURL = "";
			PackageInfo pi = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			String version = pi.versionName;
			LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
			paramsMap.put("deviceType", "android");
			paramsMap.put("appVersion", version);
			paramsMap.put("isJailbroken", "N");
			HttpReqClient.post(Contants.SERVICEID_CHECK_VERSION, paramsMap,
					new BaseJsonHttpResponseHandler(this, false) {

						@Override
						public void onGetSuccessJson(JSONObject response) {
							super.onGetSuccessJson(response);
							JSONObject resultJson = response
									.optJSONObject("resultData");
							String currentVersion = resultJson
									.optString("currentVersion");
							String description = resultJson
									.optString("description");
							boolean isLastVersion = resultJson
									.optBoolean("isLastVersion");
							boolean isNecessary = resultJson
									.optBoolean("isNecessary");
							downloadURL = resultJson.optString("downloadURL");
							// Recorded globally whether or not the user goes on to accept the
							// update.
							Contants.hasNewVersion = !isLastVersion;
							if (isLastVersion) {
								goNextPage();
							} else {
								// A mandatory update gets a single-button dialog whose confirm
								// button opens the download. The optional branch below adds a
								// "hold on" button that continues to the next page instead.
								if (isNecessary) {
									dialog = Contants.initDialog(
											SplashActivity.this, description,
											Contants.ONE_BUTTON, false,
											false);
									TextView tvTitle = (TextView) dialog
											.findViewById(R.id.tvDialogTitle);
									tvTitle.setText("发现新版本 " + currentVersion);
									tvTitle.setGravity(Gravity.CENTER);
									tvTitle.setVisibility(View.VISIBLE);
									((TextView) dialog
											.findViewById(R.id.tvContent))
											.setGravity(Gravity.LEFT);
									Button btnConfirm = (Button) dialog
											.findViewById(R.id.btnConfirm);
									btnConfirm
											.setOnClickListener(SplashActivity.this);
									btnConfirm.setText(R.string.update_now);
									dialog.show();
								} else {
									dialog = Contants.initDialog(
											SplashActivity.this, description,
											Contants.TWO_BUTTONS, true, true);
									TextView tvTitle = (TextView) dialog
											.findViewById(R.id.tvDialogTitle);
									tvTitle.setText("发现新版本 " + currentVersion);
									tvTitle.setGravity(Gravity.CENTER);
									tvTitle.setVisibility(View.VISIBLE);
									Button btnConfirm = (Button) dialog
											.findViewById(R.id.btnRight);
									Button btnCancel = (Button) dialog
											.findViewById(R.id.btnLeft);
									btnConfirm.setText(R.string.update_now);
									btnCancel.setText(R.string.hold_on);
									btnConfirm
											.setOnClickListener(SplashActivity.this);
									btnCancel
											.setOnClickListener(SplashActivity.this);
									dialog.show();
								}
							}
						}

						@Override
						public void onGetFailure(int statusCode) {
							super.onGetFailure(statusCode);
							goNextPage();
						}

						@Override
						public void onFailure(Throwable error) {
							// Reuses the btnConfirm id of the mandatory-update dialog, so onClick
							// has to tell the two dialogs apart by the button's text.
							dialog = Contants.initDialog(SplashActivity.this,
									"", Contants.ONE_BUTTON, false, false);
							((TextView) dialog.findViewById(R.id.tvContent))
									.setText(R.string.net_error_refresh_please);
							Button btnConfirm = (Button) dialog
									.findViewById(R.id.btnConfirm);
							btnConfirm.setOnClickListener(SplashActivity.this);
							btnConfirm.setText(R.string.refresh);
							dialog.show();
						}

					});
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRight:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				goDownload();
				// Finishes without calling goNextPage, so no further screen is opened from here
				// after the download is handed off.
				finish();
			}
			break;
		case R.id.btnLeft:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				goNextPage();
			}
			break;
		case R.id.btnConfirm:
			String tip = ((Button) v).getText().toString();
			// The label decides the action: R.string.refresh retries checkVersion, and any other
			// label, such as update_now, opens downloadURL and closes the splash. If the two
			// strings were made equal, both dialogs would take the refresh branch.
			if (tip.equals(this.getResources().getString(R.string.refresh))) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				checkVersion();
			} else {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				goDownload();
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void goNextPage() {
		new Thread() {
			public void run() {
				// Database creation and error-code loading run off the main thread. The delayed
				// message then brings control back to the handler no sooner than one second later.
				initDefaultLocalData();
				handler.sendEmptyMessageDelayed(MSG_NEXT_PAGE, 1000);
			};
		}.start();
	}

	private void goMainPage() {
		// The "closeShow" flag in "show_flipper" decides whether FlipperActivity is shown first.
		// Only when it is true are the app-lock and startup-password checks made.
		boolean isCloseShow = this.getSharedPreferences("show_flipper",
				MODE_PRIVATE).getBoolean("closeShow", false);
		if (isCloseShow) {
			SharedPreferences preference = this.getSharedPreferences(
					"lockapp", MODE_PRIVATE);
			if (preference.getBoolean("lockapp", false)) {
				// 已开启应用锁
				Intent it = new Intent(this, ForgetStartPasswordActivity.class);
				// NO_HISTORY keeps the lock screen out of the back stack, and FORWARD_RESULT
				// passes the splash's result target on to the new activity.
				it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				startActivity(it);
			} else {
				// 未开启应用锁时检查启动密码
				SharedPreferences spPassword = getSharedPreferences(
						"set_startup_password", MODE_PRIVATE);
				boolean hasPassword = spPassword.getBoolean(
						"has_startup_password", false);
				// A stored password counts only if it is longer than two characters; a shorter or
				// missing one falls through to the main-page branch.
				if (hasPassword && spPassword.getString("startup_password", "")
						.length() > 2) {
					Contants.FROM = 0;
					Intent it = new Intent(this, LockScreenActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
							| Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					startActivity(it);
				} else if (!Contants.isStarted)
					startActivity(new Intent(this,MainActivity.class));
			}
		} else {
			startActivity(new Intent(this, FlipperActivity.class));
		}
		// Runs on every branch, so the splash always closes once routing is decided.
		finish();
	}

	private void goDownload() {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// Any exception, for example when no app can handle the URL, is caught and printed,
			// and the callers still finish the splash afterwards.
			intent.setData(Uri.parse(downloadURL));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
