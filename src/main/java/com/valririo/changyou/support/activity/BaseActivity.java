/*
 * Base screen for the app's activities. Each subclass registers itself in the static actStack,
 * reports page start and end to MobclickAgent, shows the account head picture, and gets a
 * one-button message dialog for toastMessage. The stack lets back, back2Home and exitApp finish
 * screens other than the current one. New-message counts are read from the "msg_refresh"
 * preferences and drawn in tvMsgNum when a layout has that view.
 */
package com.valririo.changyou.support.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.ui.widget.MenuItemView;
import com.valririo.changyou.support.util.ui.widget.MyAnimations;
import com.valririo.changyou.support.util.ui.widget.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

/**
 * 
 * 所有Activity的基类，实现的功能有： ActivityStack init
 * 
 */
public class BaseActivity extends Activity implements OnItemClickListener, View.OnClickListener {
	/**
	 * Static and shared by every screen; each activity adds itself in onCreate and leaves it
	 * through back() or, at the latest, in onDestroy.
	 */
	public static Vector<Activity> actStack = new Vector<Activity>(0);
	private Dialog dialog;
	public boolean isShow = false;
	/**
	 * Simple class name, used as the analytics page name and logged at creation.
	 */
	private String currentActivityName;
	private ImageView ivLeftImg;
	private MenuItemView mivLeftButton;
	public SharedPreferences spNewMsgNum;
	private TextView tvMsgNum;
	/**
	 * Account whose head picture loadAccountIcon shows; null means the default account is read
	 * instead.
	 */
	private Account account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Subclasses call super.onCreate first, so the preferences and the dialog exist before any
		// subclass code can call toastMessage or showMsgNum.
		spNewMsgNum = getSharedPreferences("msg_refresh", MODE_PRIVATE);
		initDialog();
		addStack();
		initCurrentActivityName();
		ErrorCodeUtil.getInstance().init(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(currentActivityName); // 统计页面
		MobclickAgent.onResume(this);
		loadAccountIcon();
		// Clearing after the load means an account passed to setAccount lasts only until the next
		// onResume; later loads read the default account again.
		account = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadAccountIcon();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(currentActivityName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		actStack.removeElement(this);
	}

	private void initCurrentActivityName() {
		// Example: the class com.valririo.changyou.support.activity.AccountListActivity yields
		// "AccountListActivity".
		String[] name = this.getClass().getName().split("\\.");
		if (name != null && name.length > 0) {
			currentActivityName = name[name.length - 1];
		} else {
			currentActivityName = "Other";
		}
		Contants.getLogUtilInstance().i(currentActivityName);
	}

	public void setAccount(Account acc) {
		this.account = acc;
	}

	private void loadAccountIcon() {
		try {
			if (account == null) {
				account = DefaultAccountList.getInstance().getDefaultAccount();
			}
			ImageView ivUserAvatar = (ImageView) findViewById(R.id.ivUserAvatar);
			// Layouts without ivUserAvatar, or no default account, simply skip the icon.
			if (account == null || ivUserAvatar == null) {
				return;
			}
			Contants.getImageLoader().displayImage(account.getHeadPicUrl(), ivUserAvatar,
					Contants.USER_ICON_LOAD_OPTION);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDialog() {
		dialog = Contants.initDialog(this, "", Contants.ONE_BUTTON);
		try {
			dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 将当前实例压入ActivityStack.
	 */
	public void addStack() {
		actStack.addElement(this);
	}

	/**
	 * 将整个ActivityStack空出.
	 */
	public void resetHome() {
		actStack.removeAllElements();
	}

	/**
	 * 销毁当前实例，并将其从ActivityStack中移除
	 */
	public void back() {
		actStack.removeElement(this);
		finish();
	}

	public void showMsgNum() {
		tvMsgNum = (TextView) findViewById(R.id.tvMsgNum);
		int newMsg = spNewMsgNum.getInt("new_msg_num", 0);
		if (tvMsgNum != null) {
			if (newMsg == 0) {
				tvMsgNum.setVisibility(View.GONE);
			} else {
				tvMsgNum.setVisibility(View.VISIBLE);
				// Counts above 99 are capped for display, so 150 shows as "99"; a count of zero
				// hides the badge instead.
				tvMsgNum.setText("" + (newMsg > 99 ? 99 : newMsg));
			}
		}
	}

	public void clearMsgNum() {
		tvMsgNum = (TextView) findViewById(R.id.tvMsgNum);
		if (tvMsgNum != null) {
			tvMsgNum.setVisibility(View.GONE);
			// This clears the whole "msg_refresh" file, not just "new_msg_num", and it runs only
			// when the layout has tvMsgNum.
			spNewMsgNum.edit().clear().commit();
		}
	}

	/** ActivityStack全部销毁，退出软件. */
	public void exitApp() {
		// Every screen is finished before the stack is emptied, and then the process ends with
		// System.exit.
		for (Activity act : actStack) {
			if (act != null) {
				act.finish();
			}
		}
		actStack.removeAllElements();
		Contants.isStarted = false;
		System.exit(0);
	}

	public void back2Home() {
		// Keeps the two bottom entries. With five screens, indices 4, 3 and 2 are removed and
		// finished, leaving indices 0 and 1.
		if (actStack.size() > 2) {
			for (int i = actStack.size() - 1; i > 1; i--) {
				Activity act = actStack.elementAt(i);
				actStack.removeElement(act);
				act.finish();
			}
		}
	}

	/**
	 * 通用提示对话框
	 */
	public void toastMessage(int resId) {
		try {
			((TextView) dialog.findViewById(R.id.tvContent)).setText(resId);
			// The dialog is shown only when hidden, so a second message arriving while it is open
			// just replaces its text.
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通用提示对话框
	 */
	public void toastMessage(String content) {
		try {
			((TextView) dialog.findViewById(R.id.tvContent)).setText(content);
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从当前Activity启动下一个Activity的统一方法
	 */
	public void startToNextActivity(Intent intent) {
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back(), so the screen leaves actStack before it finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onclick(int position) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relLayLB:
			MyAnimations.getRotateAnimation(ivLeftImg, 0, 270, 300);
			MyAnimations.startAnimations(BaseActivity.this, mivLeftButton, 300);
			break;

		default:
			break;
		}
	}

	public void deleteImg(int position) {
	}
}
