/*
 * Checks that the bind and edit account screens work when launched directly. Bind validates an
 * empty account, then an empty password, each with a toast. Edit just inflates its layout. Neither
 * screen sends any request to the backend.
 */
package com.valririo.changyou.support.activity.accountmanager;

import static org.junit.Assert.assertEquals;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.EditAccountActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BindAndEditAccountTest extends AccountsTest {

	@Test
	public void bindAndEditAccountScreensOpenWhenStartedDirectly() {
		BindAccountActivity bind = launch(BindAccountActivity.class);
		click(bind, R.id.btnBind);
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.etAccount, "zhangsan2014");
		click(bind, R.id.btnBind);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		EditAccountActivity edit = launch(EditAccountActivity.class);
		android.view.ViewGroup content = (android.view.ViewGroup) edit.findViewById(android.R.id.content);
		assertEquals("its layout is shown", 1, content.getChildCount());
		// No recorded backend calls: both checks fail before a request is made, and the edit
		// screen sends none.
		assertEquals(0, backend.calls.size());
	}
}
