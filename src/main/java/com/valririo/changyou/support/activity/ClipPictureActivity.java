/*
 * Lets the user drag and pinch-zoom a local image under a square clip frame, then crops that
 * square out of a screenshot of the window and opens a preview. Each touch updates mMatrix from
 * the snapshot in savedMatrix and recomputes the image bounds into mapState. On release, it snaps
 * the image back toward the clip square, which is computed from clipview's size and the bar
 * heights. Every touch discards the earlier screenshot and crop, so confirming captures the image
 * where it now lies.
 */
package com.valririo.changyou.support.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.bean.ImageState;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.ui.widget.ClipView;

public class ClipPictureActivity extends BaseActivity implements
		View.OnTouchListener, View.OnClickListener {
	/**
	 * Square crop from the last confirm; null until getBitmap succeeds, and recycled on every
	 * touch and on destroy.
	 */
	public static Bitmap finalBitmap = null;

	// 中间界面
	ClipView clipview;
	/**
	 * mMatrix is what ivPicture shows; savedMatrix is the snapshot a gesture starts from, so moves
	 * and zooms are reapplied to it rather than piled up step by step.
	 */
	Matrix mMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	private final int NONE = 0;// 初始状态
	private final int DRAG = 1;// 拖动
	private final int ZOOM = 2;// 缩放

	int mode = NONE;// 当前触屏模式
	PointF start = new PointF();// 开始点
	PointF mid = new PointF();// 中心点
	float oldDist = 1f;// 两指距离
	/**
	 * Image bounds in window coordinates, refreshed by calculatePicPoints and read by the
	 * snap-back methods.
	 */
	private ImageState mapState = new ImageState();
	private int clipViewStartX = 0;
	private int clipViewStartY = 0;
	private int clipViewEndX = 0;
	private int clipViewEndY = 0;
	private String filePath = "";
	private Bitmap bitmap = null;
	private int statusBarHeight = 0;// 状态栏的高度
	private int titleBarHeight = 0;// 窗口标题栏的高度
	private int headerTitleHeight = 0;// 标题栏的高度
	private ImageView ivPicture = null;
	private Bitmap screenShot = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_pic);
		init();
	}

	private void init() {
		ivPicture = (ImageView) this.findViewById(R.id.ivPicture);
		ivPicture.setOnTouchListener(this);
		final Button btnPreview = (Button) this
				.findViewById(R.id.btnConfirm);
		btnPreview.setOnClickListener(this);
		// Confirm is not clickable until the image has loaded; onLoadingComplete turns it on.
		btnPreview.setClickable(false);
		this.findViewById(R.id.btnCancel).setOnClickListener(this);
		this.findViewById(R.id.btnBack).setOnClickListener(this);
		this.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);

		((TextView) this.findViewById(R.id.tvHeadTitle))
				.setText(R.string.edit_user_icon);
		clipview = (ClipView) findViewById(R.id.clipView);
		filePath = getIntent().getStringExtra("filePath");

		// No memory or disk caching, 2-byte RGB_565 pixels and power-of-two downsampling keep the
		// decoded bitmap small.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisc(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

		Contants.getImageLoader().displayImage(
				StringUtil.getLocalImageLoadPath(filePath), ivPicture, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Contants.getLogUtilInstance().d(
								"getCause = " + failReason.getCause());
						ClipPictureActivity.this
								.toastMessage(R.string.load_icon_error);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						bitmap = loadedImage;
						ivPicture.setImageBitmap(bitmap);
						btnPreview.setClickable(true);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Bar heights are read first because calculateClipViewSize adds them into clipViewStartY.
		getBarHeight();
		calculateClipViewSize();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycle();
	}

	private void recycleFinalBitmap() {
		if (null != finalBitmap && !finalBitmap.isRecycled()) {
			finalBitmap.recycle();// 释放图片所占用的内存
			finalBitmap = null;
		}
	}

	private void recycleScreenShot() {
		if (null != screenShot && !screenShot.isRecycled()) {
			screenShot.recycle();// 释放图片所占用的内存
			screenShot = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		calculateClipViewSize();
		getBarHeight();
		// A screenshot or crop is stale once the image moves, so both are dropped and the next
		// confirm captures anew.
		recycleFinalBitmap();
		recycleScreenShot();
		// ACTION_MASK strips the pointer index so second-finger down and up events match their
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(mMatrix);
			start.set(event.getX(), event.getY());
			Contants.getLogUtilInstance().d("mode=DRAG");
			mode = DRAG;
			break;
		case MotionEvent.ACTION_UP:
			savedMatrix.set(mMatrix);
			calculatePicPoints(view);
			moveImageToClipView(view);
			break;
		// Lifting one of two fingers ends the zoom: the image is enlarged if it became smaller
		// than the clip square, and mode NONE stops the remaining finger from dragging it.
		case MotionEvent.ACTION_POINTER_UP:
			savedMatrix.set(mMatrix);
			calculatePicPoints(view);
			zoomImageToClipView(view);
			mode = NONE;
			Contants.getLogUtilInstance().d("mode=NONE");
			break;
		case MotionEvent.ACTION_MOVE:
			calculatePicPoints(view);
			if (mode == DRAG) {
				// Rebuilding from savedMatrix with the total offset since ACTION_DOWN keeps each
				// move exact instead of adding up steps.
				mMatrix.set(savedMatrix);
				float dx = event.getX() - start.x; // 得到x轴的移动距离
				float dy = event.getY() - start.y; // 得到y轴的移动距离
				mMatrix.postTranslate(dx, dy);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				Contants.getLogUtilInstance().d("newDist=" + newDist);
				// Distances of 10 px or less are skipped; otherwise, e.g., oldDist 100 and newDist
				// 150 scale the snapshot by 1.5 around the midpoint.
				if (newDist > 10f) {
					mMatrix.set(savedMatrix);
					float scale = newDist / oldDist;
					mMatrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			Contants.getLogUtilInstance().d("oldDist=" + oldDist);
			// Zoom only starts when the fingers are more than 10 px apart, as oldDist is the
			// divisor for every later scale.
			if (oldDist > 10f) {
				savedMatrix.set(mMatrix);
				midPoint(mid, event);
				mode = ZOOM;
				Contants.getLogUtilInstance().d("mode=ZOOM");
			}
			break;
		}
		view.setImageMatrix(mMatrix);

		return true;
	}

	/**
	 * Reads translate X and Y (values 2 and 5) and scale X (value 0) from the view's matrix; scale
	 * X serves for the height too, since only uniform scales are posted. Example: a 600x400
	 * drawable at scale 0.5, translation (10, 20), header 48 and status bar 25 gives left 10, top
	 * 93, right 310, bottom 293.
	 */
	private void calculatePicPoints(ImageView view) {
		Matrix matrix = view.getImageMatrix();
		Drawable da = view.getDrawable();
		if (null != da) {
			Rect rect = da.getBounds();
			float[] values = new float[9];
			matrix.getValues(values);
			mapState.setLeft(values[2]);
			// Matrix offsets are relative to the view; adding the header and status bar heights
			// moves them into the window coordinates the clip square uses.
			mapState.setTop(values[5] + headerTitleHeight + statusBarHeight);
			mapState.setRight(mapState.getLeft() + rect.width() * values[0]);
			mapState.setBottom(mapState.getTop() + rect.height() * values[0]);
			Contants.getLogUtilInstance().e(
					"mapState.getTop() = " + mapState.getTop());
			Contants.getLogUtilInstance().e(
					"mapState.getBottom() = " + mapState.getBottom());
			Contants.getLogUtilInstance().e(
					"mapState.getLeft() = " + mapState.getLeft());
			Contants.getLogUtilInstance().e(
					"mapState.getRight() = " + mapState.getRight());
		}
	}

	/**
	 * If either image side is shorter than the clip side, scales by the larger ratio so both sides
	 * reach it. Example: a 300x200 image and a 400 px square give ratios 1.33 and 2, so scale 2
	 * makes it 600x400 around the last zoom midpoint.
	 */
	private void zoomImageToClipView(ImageView view) {
		float imageSpaceX = mapState.getRight() - mapState.getLeft();
		float imageSpaceY = mapState.getBottom() - mapState.getTop();
		float clipViewSize = clipViewEndX - clipViewStartX;
		if (imageSpaceX < clipViewSize || imageSpaceY < clipViewSize) {
			float scaleX = clipViewSize / imageSpaceX;
			float scaleY = clipViewSize / imageSpaceY;
			float scale;
			if (scaleX > scaleY) {
				scale = scaleX;
			} else {
				scale = scaleY;
			}
			mMatrix.set(savedMatrix);
			mMatrix.postScale(scale, scale, mid.x, mid.y);
			view.setImageMatrix(mMatrix);
		}
	}

	/**
	 * An image lying wholly past one edge of the clip square is shifted back to overlap it by 20
	 * px. Example: top 900 with clipViewEndY 600 gives dy -320, putting the top at 580. Each check
	 * restarts from savedMatrix, but dy carries into the horizontal checks, so a corner case moves
	 * both ways.
	 */
	private void moveImageToClipView(ImageView view) {
		float dx = 0;
		float dy = 0;
		if (clipViewEndY > 0) {
			if (mapState.getTop() > clipViewEndY) {
				dy = clipViewEndY - mapState.getTop() - 20;
				mMatrix.set(savedMatrix);
				mMatrix.postTranslate(dx, dy);
			}
			if (mapState.getBottom() < clipViewStartY) {
				dy = clipViewStartY - mapState.getBottom() + 20;
				mMatrix.set(savedMatrix);
				mMatrix.postTranslate(dx, dy);
			}
			if (mapState.getLeft() > clipViewEndX) {
				dx = clipViewEndX - mapState.getLeft();
				mMatrix.set(savedMatrix);
				mMatrix.postTranslate(dx - 20, dy);
			}
			if (mapState.getRight() < clipViewStartX) {
				dx = clipViewStartX - mapState.getRight();
				mMatrix.set(savedMatrix);
				mMatrix.postTranslate(dx + 20, dy);
			}
		}
	}

	/**
	 * The clip square's side is half of clipview's height, centred across its width and starting a
	 * quarter of its height down plus the bar heights. Example: 480x800 gives side 400, x from 40
	 * to 440, y from 200 to 600 plus the bars.
	 */
	private void calculateClipViewSize() {
		int width = clipview.getWidth();
		int height = clipview.getHeight();
		clipViewStartX = (width - (height / 2)) / 2;
		clipViewStartY = height / 4 + titleBarHeight + statusBarHeight;
		clipViewEndX = clipViewStartX + (height / 2);
		clipViewEndY = clipViewStartY + height / 2;
		Contants.getLogUtilInstance().e("clipViewStartX = " + clipViewStartX);
		Contants.getLogUtilInstance().e("clipViewStartY = " + clipViewStartY);
		Contants.getLogUtilInstance().e("clipViewEndX = " + clipViewEndX);
		Contants.getLogUtilInstance().e("clipViewEndY = " + clipViewEndY);
	}

	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConfirm:
			try {
				getBitmap();
				if (null == finalBitmap) {
					toastMessage(R.string.load_icon_error);
					System.gc();
					return;
				}
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), PreviewActivity.class);
				startActivityForResult(intent, Contants.REQUEST_CODE_CUT_PIC);
				intent.removeExtra("bitmap");
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btnCancel:
		case R.id.btnBack:
			back();
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses an existing screenshot and crop, which are retaken only after a touch has recycled
	 * them. The crop is the same square calculateClipViewSize computes; if it falls outside the
	 * screenshot, createBitmap throws and finalBitmap stays null for onClick to report.
	 */
	private void getBitmap() {
		getBarHeight();
		if (null == screenShot) {
			screenShot = takeScreenShot();
		}
		int width = clipview.getWidth();
		int height = clipview.getHeight();
		try {
			if (null == finalBitmap) {
				finalBitmap = Bitmap.createBitmap(screenShot,
						(width - (height / 2)) / 2, height / 4 + titleBarHeight
								+ statusBarHeight, height / 2, height / 2);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getBarHeight() {
		Rect frame = new Rect();
		getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
		int contentTop = getWindow().findViewById(android.R.id.content)
				.getTop();
		titleBarHeight = contentTop - statusBarHeight;
		View layoutTitle = this.findViewById(R.id.layoutTitle);
		headerTitleHeight = layoutTitle.getHeight();
		Contants.getLogUtilInstance().v(
				"statusBarHeight = " + statusBarHeight + ", titleBarHeight = "
						+ titleBarHeight);
	}

	private Bitmap takeScreenShot() {
		View view = this.getWindow().getDecorView();

		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();

		// A copy: the drawing cache stays the view's own, so recycling the screenshot leaves it intact.
		Bitmap b = view.getDrawingCache();
		return b.copy(b.getConfig(), false);
	}

	/**
	 * Clears ivPicture before recycling its bitmap so the view no longer draws it.
	 */
	private void recycle() {

		if (null != bitmap && !bitmap.isRecycled()) {
			Contants.getLogUtilInstance().d("Recycled");
			ivPicture.setImageBitmap(null);
			bitmap.recycle();// 释放图片所占用的内存
			bitmap = null;
		}

		if (null != screenShot && !screenShot.isRecycled()) {
			screenShot.recycle();// 释放图片所占用的内存
			screenShot = null;
		}

		if (null != finalBitmap && !finalBitmap.isRecycled()) {
			finalBitmap.recycle();// 释放图片所占用的内存
			finalBitmap = null;
		}
		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Contants.REQUEST_CODE_CUT_PIC:
			// 预览界面返回
			if (RESULT_OK == resultCode) {
				this.setResult(resultCode, data);
				this.back();
			}
			break;
		default:
			break;
		}
	}
}
