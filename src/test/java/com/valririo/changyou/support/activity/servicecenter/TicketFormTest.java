package com.valririo.changyou.support.activity.servicecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.valririo.changyou.support.AppTest;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Request;

/**
 * Helpers of the ticket-form tests: an account whose game is set, the date slider, the list
 * dialog, pictures from the gallery, and the calls and tickets the stand-in got.
 */
public abstract class TicketFormTest extends AppTest {
	private int pictures;

	/** The stand-in's account, stored and made default, with a game, area, server and role set. */
	protected Account accountWithGame(String userID) throws Exception {
		Account account = storeAccount(userID);
		account.setGameId("1");
		account.setGame("天龙八部");
		account.setAreaId("11");
		account.setArea("电信一区");
		account.setServerId("111");
		account.setServer("紫禁之巅");
		account.setRole("逍遥子");
		DefaultAccountList.getInstance().updateAccountInfo(account);
		DefaultAccountList.getInstance().refreshAccounts();
		return account;
	}

	protected void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Sets the shown date slider's wheels (year, month, then day if it has one) and taps OK. */
	protected void pickDate(int... fields) {
		Dialog slider = shownDialog();
		LinearLayout wheels = (LinearLayout) slider.findViewById(R.id.dateSliderContainer);
		assertEquals(fields.length, wheels.getChildCount());
		for (int i = 0; i < fields.length; i++) {
			((NumberPicker) wheels.getChildAt(i)).setValue(fields[i]);
		}
		click(slider.findViewById(R.id.dateSliderOkButton));
	}

	/** Taps the item of the shown list dialog. */
	protected void choose(String item) {
		ListView list = (ListView) shownDialog().findViewById(R.id.formcustomspinner_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		fail(item + " is not in the list");
	}

	/** The items of the shown list dialog. */
	protected String items() {
		ListView list = (ListView) shownDialog().findViewById(R.id.formcustomspinner_list);
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			items.append(i == 0 ? "" : ",").append(list.getAdapter().getItem(i));
		}
		return items.toString();
	}

	/** Closes the message dialog (BaseActivity.toastMessage) with its button. */
	protected void confirm() {
		click(shownDialog().findViewById(R.id.btnConfirm));
	}

	protected String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected void waitForToast(String text) {
		waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Writes a picture file and hands it to the activity as the gallery's result (request 1): a
	 * content uri of the gallery app that answers the file's path in the media store's column.
	 */
	protected File giveGalleryPicture(Activity activity) throws Exception {
		File file = new File(app.getCacheDir(), "picture" + (++pictures) + ".png");
		Bitmap bitmap = Bitmap.createBitmap(4 + pictures, 4, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri uri = Uri.parse("content://gallery/pictures/" + pictures);
		shadowOf(app.getContentResolver()).setCursor(uri, new PictureCursor(file.getAbsolutePath()));
		shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(uri));
		idle();
		return file;
	}

	/** The one call served for the service. */
	protected Request call(String serviceId) {
		List<Request> calls = backend.calls(serviceId);
		assertEquals(1, calls.size());
		return calls.get(0);
	}

	/** The last ticket the stand-in filed: it belongs to the account and has the title. */
	protected JSONObject lastTicket(String userID, String title) throws Exception {
		assertTrue(backend.state.tickets.length() > 0);
		JSONObject ticket = backend.state.tickets.getJSONObject(backend.state.tickets.length() - 1);
		assertEquals(userID, ticket.getString("userID"));
		assertEquals(title, ticket.getString("ticketTitle"));
		return ticket;
	}

	/** Answers the media store's one column, the picture's path. */
	static class PictureCursor extends BaseCursor {
		private final String path;

		PictureCursor(String path) {
			this.path = path;
		}

		@Override
		public int getColumnIndexOrThrow(String column) {
			return 0;
		}

		@Override
		public boolean moveToFirst() {
			return true;
		}

		@Override
		public String getString(int column) {
			return path;
		}

		@Override
		public void deactivate() {
		}

		@Override
		public boolean requery() {
			return true;
		}

		@Override
		public void close() {
		}
	}
}
