/*
 * Tests changing an account's avatar from end to end. A real 400×300 PNG is written to a temp
 * file, and a cursor for a gallery URI hands the content resolver its path as the picked picture.
 * The flow runs from the detail screen through the clip and preview screens. Each screen that
 * returns a result is opened with opened and answered with returnTo, innermost first. The test
 * then checks the upload and the new picture on the detail screen.
 */
package com.valririo.changyou.support.activity.accountmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.ClipPictureActivity;
import com.valririo.changyou.support.activity.PreviewActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;

public class AvatarTest extends AccountsTest {

	@Test
	public void changeAvatar() throws Exception {
		storeAccount("10001");
		File picture = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
		Uri uri = Uri.parse("content://com.example.gallery/images/7");
		// Queries on this URI through the app's content resolver answer with the one-row cursor
		// giving the temp file's path.
		shadowOf(app.getContentResolver()).setCursor(uri, new PathCursor(picture.getPath()));

		AccountManagerActivity tab = openAccountsTab();
		click(row(tab, 0).findViewById(R.id.tvAccount));
		AccountDetailActivity detail = opened(main, AccountDetailActivity.class);
		ImageView avatar = (ImageView) detail.findViewById(R.id.ivUserAvatar);
		// The old drawable is kept to detect the change by identity later.
		Drawable before = avatar.getDrawable();
		click(detail, R.id.ivBackground);
		click(shownDialog().findViewById(R.id.btnPicPhoto));
		// Choosing a photo asks the gallery with ACTION_GET_CONTENT. The test answers that request
		// itself with the prepared URI and RESULT_OK.
		ShadowActivity.IntentForResult gallery = shadow(detail).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		shadow(detail).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
		idle();

		ClipPictureActivity clip = opened(detail, ClipPictureActivity.class);
		// Each opened call overwrites request, so the clip and preview requests are both saved for
		// the two returnTo calls below.
		ShadowActivity.IntentForResult toClip = request;
		// The confirm button is clickable only once the picture has loaded, so the test waits for
		// that before tapping.
		waitUntil("the picture", () -> clip.findViewById(R.id.btnConfirm).isClickable());
		click(clip, R.id.btnConfirm);
		PreviewActivity preview = opened(clip, PreviewActivity.class);
		ShadowActivity.IntentForResult toPreview = request;
		click(preview, R.id.btnSave);
		waitUntil("the saved crop", preview::isFinishing);
		// Results go back in stack order: preview to clip first, then clip to detail.
		returnTo(clip, toPreview, preview);
		returnTo(detail, toClip, clip);

		// The stored head picture URL turns into a file URL after the upload. That file's bytes
		// must equal the image the backend recorded on its first "27" call.
		waitUntil("the upload", () -> stored("10001").getHeadPicUrl().startsWith("file://"));
		File cropped = new File(Uri.parse(stored("10001").getHeadPicUrl()).getPath());
		assertArrayEquals("the server gets the saved crop", Files.readAllBytes(cropped.toPath()),
				backend.calls("27").get(0).image);
		// The avatar counts as replaced when its drawable is a different object from the one kept
		// before.
		waitUntil("the new picture", () -> avatar.getDrawable() != before);
		assertNotEquals(before, avatar.getDrawable());
	}

	/** What the gallery's content provider answers: the picked picture's file. */
	private static class PathCursor extends BaseCursor {
		private final String path;

		PathCursor(String path) {
			this.path = path;
		}

		@Override
		public int getCount() {
			// The cursor reports one row and moveToFirst always succeeds. Every column name maps
			// to index 0, and getString returns the path whatever column is asked for.
			return 1;
		}

		@Override
		public boolean moveToFirst() {
			return true;
		}

		@Override
		public int getColumnIndexOrThrow(String column) {
			return 0;
		}

		@Override
		public String getString(int column) {
			return path;
		}

		@Override
		public void deactivate() {
		}

		@Override
		public void close() {
		}
	}
}
