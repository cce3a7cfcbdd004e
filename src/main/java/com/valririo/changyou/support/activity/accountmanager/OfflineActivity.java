/*
 * Shows a notice that an account has gone offline and lets the user dismiss it with one button;
 * the back key is swallowed, so that button is the only way out. Pressing it clears the stored
 * notification and asks the server to unbind the account the notification names, with the result
 * returned through IHttpReqResult. On success, or on error 400, the account is deleted locally; if
 * it was the default, the first remaining account becomes the default, and then the page closes.
 */
package com.valririo.changyou.support.activity.accountmanager;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.bean.NotificationContent;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.response.ReqResult;
import com.valririo.changyou.support.intrface.IHttpReqResult;

import java.util.List;

/**
 * 
 *	账号离线（被顶）页面
 *
 */
public class OfflineActivity extends BaseActivity implements IHttpReqResult {
	
	private TextView tvContent;
	private Button btnOk;
	private NotificationContent notificationContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline);
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Consuming back keeps the page open until the user presses OK.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnOk:
			// The notification is cleared before the unbind request, so it is dropped whether or
			// not the request succeeds.
			Contants.setNotification(null);
			
			Account acc = DefaultAccountList.getInstance().getAccount(
					notificationContent == null ? null : notificationContent.getUserID());
			// If the account is no longer stored locally, or no notification names one, there is
			// nothing to unbind and the page just closes.
			if (null == acc) {
				finish();
				break;
			}
			
			// The page stays open until a result arrives; a failure other than 400 leaves it open
			// so OK can be pressed again.
			Contants.getHttpReqAdapter().unbindAccount(acc, 0, this, this);
			
			break;
		}
	}
	
	private void init() {
		tvContent = (TextView) findViewById(R.id.tvContent);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		
		notificationContent = (NotificationContent) this.getIntent().getSerializableExtra("NotificationContent");
		if (notificationContent != null) {
			tvContent.setText(notificationContent.getContent());
		}
	}
	
	private void delAccountSuccess() {
		//删除account
		Account acc = DefaultAccountList.getInstance().getAccount(notificationContent.getUserID());
		// 获取默认account
		Account defAcc = DefaultAccountList.getInstance().getDefaultAccount();

		DefaultAccountList.getInstance().deleteAccount(acc);
		DefaultAccountList.getInstance().refreshAccounts();
		
		// The default is read before deleting so it can be compared with the removed account; the
		// first remaining account then becomes the default, and none is set if the list is empty.
		if (defAcc != null && defAcc.getUserId().equals(acc.getUserId())) {
			List<Account> accountList = DefaultAccountList.getInstance().getAccountList();
			if (accountList.size() > 0) {
				DefaultAccountList.getInstance().setDefaultAccount(accountList.get(0));
			}
		}
		DefaultAccountList.getInstance().refreshAccounts();
		finish();
	}

	// 解绑请求成功
	@Override
	public void onRequestSuccess(ReqResult rs) {
		delAccountSuccess();
	}

	@Override
	public void onRequestFailed(ReqResult rs) {
		if (rs.getErrorCode() == 400) {
			delAccountSuccess();
		}
	}
}
