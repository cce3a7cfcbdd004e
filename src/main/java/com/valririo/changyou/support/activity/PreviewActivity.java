/*
 * Displays the cropped bitmap shared through ClipPictureActivity.finalBitmap. When Save is tapped,
 * it writes that bitmap to a timestamped JPEG path on a worker thread, then returns the path as
 * the "filePath" extra with RESULT_OK. init wires the buttons and shows the bitmap, onClick starts
 * the save, and a main-thread Handler closes the screen once the write has returned.
 */
package com.valririo.changyou.support.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.util.FileUtil;
import com.valririo.changyou.support.util.StringUtil;

/**
 * Shows the bitmap held statically by ClipPictureActivity and, on save, writes it to a file under
 * Contants.FILE_PATH and returns that file's path to the calling screen.
 */
public class PreviewActivity extends BaseActivity {

	private ImageView preview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.preview);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops only this view's reference to the bitmap; the static field in ClipPictureActivity
		// still holds it.
		preview.setImageBitmap(null);
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			back();
			break;
		case R.id.btnSave:
			final Intent data = new Intent();
			// Computed once before the thread starts, so the file that is written and the path
			// returned in the extra are the same.
			final String fileName = getFileName();
			data.putExtra("filePath", fileName);

			if (ClipPictureActivity.finalBitmap == null) {
				this.toastMessage(R.string.load_icon_error);
			} else {
				 // Created on the main thread, so setResult and finish run there, and only after
				 // FileUtil.saveBitmap has returned on the worker thread.
				 Handler h = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						setResult(RESULT_OK, data);
						finish();
					}
				};
				// Stops a second tap from starting another save thread while the first is still
				// writing.
				v.setClickable(false);
				new Thread() {
					public void run() {
						FileUtil.saveBitmap(fileName,ClipPictureActivity.finalBitmap);
						h.sendEmptyMessage(0);
					};
				}.start();
			}
			break;
		}
	}

	private String getFileName() {
		String name = StringUtil.getTimestamp();
		// Example: FILE_PATH + "20140527153000" + ".jpeg".
		return Contants.FILE_PATH + name + ".jpeg";
	}

	private void init() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.tvHeadTitle))
				.setText(R.string.preview_user_icon);
		findViewById(R.id.btnSave).setOnClickListener(this);

		preview = (ImageView) findViewById(R.id.preview);
		if (ClipPictureActivity.finalBitmap == null) {
			this.toastMessage(R.string.load_icon_error);
		} else {
			preview.setImageBitmap(ClipPictureActivity.finalBitmap);
		}
	}
}
