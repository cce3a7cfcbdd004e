package com.valririo.changyou.support.activity.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.valririo.changyou.support.AppTest;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.AccountListActivity;
import com.valririo.changyou.support.activity.accountmanager.VerifyPhoneActivity;
import com.valririo.changyou.support.activity.messagecenter.MessageCenterActivity;
import com.valririo.changyou.support.activity.servicecenter.ModifyAuthPhoneActivity;
import com.valririo.changyou.support.activity.servicecenter.RestoreItemActivity;
import com.valririo.changyou.support.activity.servicecenter.UnlockAccountActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.ChargeActivity;
import com.valririo.changyou.support.activity.tools.NajaActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;

import org.junit.Test;

/** The my-documents tab (issue 5, jobs 1 and 2). */
public class MyDocumentsTest extends AppTest {
	static final int[] ROWS = { R.id.rlDocumentTracking, R.id.rlRestoreItem, R.id.rlChargeQuestion,
			R.id.rlApplyForRevoke, R.id.rlAuthPhoneAppeal };

	private void setUnread(int count) {
		app.getSharedPreferences("msg_refresh", Context.MODE_PRIVATE).edit().putInt("new_msg_num", count).commit();
	}

	private String startedClass(CustomerServiceActivity tab) {
		Intent intent = shadowOf(tab).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void myDocumentsTabShowsTheDefaultAccountAndItsLinks() throws Exception {
		Account account = storeAccount("10001");
		account.setRole("萧峰");
		account.setGame("天龙八部");
		account.setArea("电信一区");
		DefaultAccountList.getInstance().updateAccountInfo(account);
		DefaultAccountList.getInstance().refreshAccounts();
		setUnread(3);
		CustomerServiceActivity tab = launch(CustomerServiceActivity.class);

		assertEquals("我的单据", text(tab, R.id.tvHeadTitle));
		assertEquals("zha******14", text(tab, R.id.tvAccount));
		assertEquals("萧峰", text(tab, R.id.tvUserName));
		assertEquals("天龙八部", text(tab, R.id.tvGame));
		assertEquals("电信一区", text(tab, R.id.tvArea));
		assertEquals(app.getString(R.string.not_set_server_info), text(tab, R.id.tvServer));
		assertEquals(app.getString(R.string.verifid), text(tab, R.id.tvVerified));
		assertEquals(View.GONE, tab.findViewById(R.id.tvNoneUser).getVisibility());
		assertEquals("3", text(tab, R.id.tvMsgNum));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tvMsgNum).getVisibility());

		click(tab, R.id.ivVerified);
		assertNull("a verified account has nothing to verify", startedClass(tab));
		click(tab, R.id.ivAccountDetail);
		Intent detail = shadowOf(tab).getNextStartedActivity();
		assertEquals(AccountDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("10001", detail.getStringExtra("userID"));
		click(tab, R.id.ivSwitchAccount);
		assertEquals(AccountListActivity.class.getName(), startedClass(tab));

		Class<?>[] forms = { ProblemTrackingActivity.class, RestoreItemActivity.class, ChargeActivity.class,
				UnlockAccountActivity.class, ModifyAuthPhoneActivity.class };
		for (int i = 0; i < ROWS.length; i++) {
			assertTrue(tab.findViewById(ROWS[i]).isEnabled());
			click(tab, ROWS[i]);
			assertEquals(forms[i].getName(), startedClass(tab));
		}

		click(tab, R.id.btnBack);
		assertEquals(MessageCenterActivity.class.getName(), startedClass(tab));
		assertEquals(View.GONE, tab.findViewById(R.id.tvMsgNum).getVisibility());
		assertEquals(0, app.getSharedPreferences("msg_refresh", Context.MODE_PRIVATE).getInt("new_msg_num", 0));

		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals(app.getString(R.string.click_to_exit), dialogText(R.id.tvContent));
		click(shownDialog().findViewById(R.id.btnRight));
		assertNull(shownDialog());
		assertFalse(tab.isFinishing());
	}
}
