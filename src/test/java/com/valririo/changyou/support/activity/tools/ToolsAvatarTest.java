package com.valririo.changyou.support.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.ClipPictureActivity;
import com.valririo.changyou.support.activity.PreviewActivity;
import com.valririo.changyou.support.db.DefAccountsDBManager;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Changing the avatar from the tools tab: pick, crop, upload (issue 9, item 5). */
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
		Uri picture = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		String path = StringUtil.findPicPath(tools, picture);
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		result(tools, gallery, Activity.RESULT_OK, new Intent().setData(picture));

		IntentForResult crop = startedForResult(tools);
		assertEquals(8, crop.requestCode);
		ClipPictureActivity clip = launch(ClipPictureActivity.class, crop.intent);
		click(clip, R.id.btnConfirm);
		IntentForResult previewRequest = startedForResult(clip);
		PreviewActivity preview = launch(PreviewActivity.class, previewRequest.intent);
		click(preview, R.id.btnSave);
		waitUntil("the cropped picture saved", () -> preview.isFinishing());
		result(clip, previewRequest, shadow(preview).getResultCode(), shadow(preview).getResultIntent());
		assertTrue(clip.isFinishing());
		result(tools, crop, shadow(clip).getResultCode(), shadow(clip).getResultIntent());

		waitUntil("the upload", () -> backend.calls("27").size() == 1);
		String saved = shadow(preview).getResultIntent().getStringExtra("filePath");
		waitUntil("the new avatar stored", () -> stored("10001").getHeadPicUrl().endsWith(saved));
		assertTrue(backend.calls("27").get(0).image.length > 0);
	}

	private Account stored(String userID) {
		for (Account account : new DefAccountsDBManager(app).query()) {
			if (account.getUserId().equals(userID)) {
				return account;
			}
		}
		return null;
	}
}
