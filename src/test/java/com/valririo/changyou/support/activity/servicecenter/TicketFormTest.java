/*
 * Gives the ticket-form tests shared steps that drive the screens under Robolectric and then read
 * what the backend recorded. A test stores a default account with accountWithGame, fills fields
 * with type, and answers the date slider and list dialogs through pickDate and choose. It attaches
 * pictures through openPicker, which fromGallery and fromCamera use to tap a grid cell, press a
 * dialog button and answer the started activity with a result. Afterwards call and lastTicket
 * check the single request made to a service and the newest ticket in the backend's state. The
 * pictures counter is the only state these helpers keep between calls.
 */
package com.valririo.changyou.support.activity.servicecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.valririo.changyou.support.AppTest;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Request;

/**
 * Helpers of the ticket-form tests: an account whose game is set, the date slider, the list
 * dialog, pictures from the gallery or the camera, and the calls and tickets the stand-in got.
 */
public abstract class TicketFormTest extends AppTest {
	/**
	 * Counts the pictures written by this test instance; writePicture raises it before drawing, so
	 * every file has a different width and different content.
	 */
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
		// The game fields are written back through the default account list and the list is
		// refreshed, both before the account is returned, so a screen opened afterwards can read
		// them.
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
		// Fails early when the slider has a different number of wheels than values given: a
		// year-and-month slider takes exactly two values, and a third value fails here instead of
		// being dropped.
		assertEquals(fields.length, wheels.getChildCount());
		// Values go to the wheels by child index, so they follow the slider's left-to-right order.
		for (int i = 0; i < fields.length; i++) {
			((NumberPicker) wheels.getChildAt(i)).setValue(fields[i]);
		}
		click(slider.findViewById(R.id.dateSliderOkButton));
	}

	/** Taps the item of the shown list dialog. */
	protected void choose(String item) {
		ListView list = (ListView) shownDialog().findViewById(R.id.formcustomspinner_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are matched with equals against the adapter's objects; performItemClick passes
			// no view and uses the position as the id too.
			if (item.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				// Lets the click's posted work run before the test checks the form.
				idle();
				return;
			}
		}
		// Reached only when nothing matched, so a misspelt item fails the test instead of doing
		// nothing.
		fail(item + " is not in the list");
	}

	/** The items of the shown list dialog. */
	protected String items() {
		ListView list = (ListView) shownDialog().findViewById(R.id.formcustomspinner_list);
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Joins with commas and no spaces: items A, B, C give "A,B,C", and an empty list gives
			// an empty string.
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
		// Only the latest toast is compared, so a matching toast followed by any other toast never
		// ends the wait.
		waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Taps the picture grid's cell (an add tile) and, in the pick dialog that opens, the button;
	 * answers the activity that the button starts.
	 */
	protected IntentForResult openPicker(Activity activity, int cell, int button) {
		GridView grid = (GridView) activity.findViewById(R.id.gvImages);
		// Until every adapter item has a child view, getChildAt(cell) could be null for a cell not
		// yet laid out.
		waitUntil("the grid's cells", () -> grid.getChildCount() == grid.getAdapter().getCount());
		click(grid.getChildAt(cell).findViewById(R.id.ivImage));
		click(shownDialog().findViewById(button));
		// The next activity started for result is the gallery or camera that the button opened;
		// callers check its request code.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** Picks a picture of the media store in the gallery for the cell. */
	protected File fromGallery(Activity activity, int cell) throws Exception {
		IntentForResult gallery = openPicker(activity, cell, R.id.btnPicPhoto);
		// The gallery must use request code 1 (the camera uses 2), so a button wired to the wrong
		// picker fails here.
		assertEquals(1, gallery.requestCode);
		// An empty media-store row supplies a content URI; writePicture then puts a real file at
		// the path the app resolves for that row.
		Uri picture = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		File file = writePicture(activity, picture);
		// The result carries the row's URI as its data, as a gallery's would, and idle lets the
		// activity handle it.
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
		idle();
		return file;
	}

	/** Takes a photo with the camera for the cell: the camera writes it where the app asked. */
	protected File fromCamera(Activity activity, int cell) throws Exception {
		IntentForResult camera = openPicker(activity, cell, R.id.btnTakePhoto);
		assertEquals(2, camera.requestCode);
		// The picture goes to the EXTRA_OUTPUT URI of the started intent, and the result below has
		// no data intent.
		File file = writePicture(activity, (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		idle();
		return file;
	}

	/** Writes a small picture to the file of the media store's row. */
	private File writePicture(Activity activity, Uri row) throws Exception {
		// Uses the app's own path lookup for the URI, so the file lands where the app will read
		// it; mkdirs creates the folder if it is missing.
		File file = new File(StringUtil.findPicPath(activity, row));
		file.getParentFile().mkdirs();
		// The width is 4 plus the pre-incremented counter: the first picture is 5x4, the second
		// 6x4.
		Bitmap bitmap = Bitmap.createBitmap(4 + (++pictures), 4, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The one call served for the service. */
	protected Request call(String serviceId) {
		List<Request> calls = backend.calls(serviceId);
		// Fails on zero calls and on repeated calls alike.
		assertEquals(1, calls.size());
		return calls.get(0);
	}

	/** The last ticket the stand-in filed: it belongs to the account and has the title. */
	protected JSONObject lastTicket(String userID, String title) throws Exception {
		// Checked before reading the last index, so an empty array fails as an assertion rather
		// than a JSON exception.
		assertTrue(backend.state.tickets.length() > 0);
		JSONObject ticket = backend.state.tickets.getJSONObject(backend.state.tickets.length() - 1);
		assertEquals(userID, ticket.getString("userID"));
		assertEquals(title, ticket.getString("ticketTitle"));
		return ticket;
	}
}
