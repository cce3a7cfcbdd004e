/*
 * Tests the avatar flow. The tools tab's picture dialog starts the gallery with request 1, and the
 * gallery result starts the clip screen with request 8. The clip screen starts the preview. The
 * tests hand each result back by hand in reverse order until the tab uploads under backend key
 * "27". The first test paints a picture that is red exactly under the clip screen's square, so an
 * all-red preview and upload prove the crop matched the square. GraphicsMode NATIVE gives bitmaps
 * real pixels whose colours can be read.
 */
package com.valririo.changyou.support.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.ClipPictureActivity;
import com.valririo.changyou.support.activity.PreviewActivity;
import com.valririo.changyou.support.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Changing the avatar from the tools tab: pick, crop, upload; the preview and the
 * upload hold the square that the clip screen shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsAvatarTest extends ToolsTabTest {

	@Test
	public void avatarIsPickedCroppedAndUploaded() throws Exception {
		storeAccount("10001");
		ToolsActivity tools = openTools();
		click(tools, R.id.ivBackground);
		click(shownDialog().findViewById(R.id.btnPicPhoto));
		IntentForResult gallery = startedForResult(tools);
		assertEquals(1, gallery.requestCode);
		// An empty MediaStore row yields a content URI. findPicPath maps it to the file path the
		// tab will read, so the picture is written there.
		Uri picture = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		String path = StringUtil.findPicPath(tools, picture);
		File file = new File(path);
		file.getParentFile().mkdirs();
		// A blue picture whose part under the clip screen's clear square is red.
		View clipScreen = LayoutInflater.from(tools).inflate(R.layout.clip_pic, null);
		View content = tools.getParent().findViewById(android.R.id.content);
		clipScreen.measure(MeasureSpec.makeMeasureSpec(content.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(content.getHeight(), MeasureSpec.EXACTLY));
		clipScreen.layout(0, 0, content.getWidth(), content.getHeight());
		View clipView = clipScreen.findViewById(R.id.clipView);
		View pictureView = clipScreen.findViewById(R.id.ivPicture);
		// The square is half the clip view's height, centred across, and starts a quarter of the
		// way down, offset by the picture view's position. For example, a 480×800 clip view with
		// both views at 0,0 gives side 400, left 40 and top 200.
		int side = clipView.getHeight() / 2;
		int left = clipView.getLeft() + (clipView.getWidth() - side) / 2 - pictureView.getLeft();
		int top = clipView.getTop() + clipView.getHeight() / 4 - pictureView.getTop();
		// Sizing the bitmap to the picture view keeps the computed square in bitmap pixels.
		Bitmap photo = Bitmap.createBitmap(pictureView.getWidth(), pictureView.getHeight(), Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		new Canvas(photo).drawRect(left, top, left + side, top + side, red);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Hands the gallery result back to the tab, which then starts the clip request.
		result(tools, gallery, Activity.RESULT_OK, new Intent().setData(picture));

		IntentForResult crop = startedForResult(tools);
		assertEquals(8, crop.requestCode);
		ClipPictureActivity clip = launch(ClipPictureActivity.class, crop.intent);
		// Confirm becomes clickable once the picture has loaded.
		waitUntil("the picture", () -> clip.findViewById(R.id.btnConfirm).isClickable());
		click(clip, R.id.btnConfirm);
		IntentForResult previewRequest = startedForResult(clip);
		PreviewActivity preview = launch(PreviewActivity.class, previewRequest.intent);
		click(preview, R.id.btnSave);
		waitUntil("the cropped picture saved", () -> preview.isFinishing());
		Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.preview)).getDrawable()).getBitmap();
		// The preview must be exactly the square: side pixels wide and red with zero tolerance.
		assertEquals(side, shown.getWidth());
		assertRed("the preview", shown, 0);
		// Results flow back from preview to clip, which finishes, then from clip to the tab, which
		// starts the upload.
		result(clip, previewRequest, shadow(preview).getResultCode(), shadow(preview).getResultIntent());
		assertTrue(clip.isFinishing());
		result(tools, crop, shadow(clip).getResultCode(), shadow(clip).getResultIntent());

		waitUntil("the upload", () -> backend.calls("27").size() == 1);
		// The stored avatar URL must end with the file path the preview saved.
		String saved = shadow(preview).getResultIntent().getStringExtra("filePath");
		waitUntil("the new avatar stored", () -> stored("10001").getHeadPicUrl().endsWith(saved));
		byte[] uploaded = backend.calls("27").get(0).image;
		// A tolerance of 24 per channel allows for compression loss in the uploaded bytes.
		assertRed("the upload", BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length), 24);
	}

	/** A file that is no picture: the clip screen says it cannot load it. */
	@Test
	public void aFileThatIsNoPictureIsRefused() throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		// Bytes no image decoder reads, in a file named as a .jpg.
		Files.write(file.toPath(), "no picture".getBytes());
		launch(ClipPictureActivity.class, new Intent(app, ClipPictureActivity.class).putExtra("filePath", file.getPath()));
		assertEquals(app.getString(R.string.load_icon_error), message());
	}

	/** Confirm, back from the preview, move the picture, confirm again: the new crop is previewed. */
	@Test
	public void theCropIsTakenAgainAfterThePictureMoves() throws Exception {
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ClipPictureActivity clip = launch(ClipPictureActivity.class,
				new Intent(app, ClipPictureActivity.class).putExtra("filePath", file.getPath()));
		waitUntil("the picture", () -> clip.findViewById(R.id.btnConfirm).isClickable());
		click(clip, R.id.btnConfirm);
		// Back from the preview returns to the clip screen without a result.
		click(launch(PreviewActivity.class, startedForResult(clip).intent), R.id.btnBack);
		View picture = clip.findViewById(R.id.ivPicture);
		long now = SystemClock.uptimeMillis();
		// A drag of 10 pixels right and 5 down moves the picture before the second confirm.
		picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 110, 105, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 110, 105, 0));
		click(clip, R.id.btnConfirm);
		// No error dialog and a new preview request show that the crop was taken again.
		assertNull(shownDialog());
		assertNotNull(startedForResult(clip));
	}

	/** Every pixel is red, within the tolerance that JPEG needs: no dimmed band, nothing around. */
	private static void assertRed(String what, Bitmap picture, int tolerance) {
		for (int y = 0; y < picture.getHeight(); y++) {
			for (int x = 0; x < picture.getWidth(); x++) {
				int pixel = picture.getPixel(x, y);
				// A pixel fails when its red is below 255 minus the tolerance, or its green or
				// blue is above the tolerance. With 24, red 231 and green 24 still pass.
				if (Color.red(pixel) < 255 - tolerance || Color.green(pixel) > tolerance || Color.blue(pixel) > tolerance) {
					fail(what + " at " + x + "," + y + " is " + Integer.toHexString(pixel));
				}
			}
		}
	}
}
