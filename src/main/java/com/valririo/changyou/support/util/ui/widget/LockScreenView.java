/*
 * A 3x3 pattern lock in which touching circles appends their digits (1–9, top row 1–3) to lockPin.
 * When Contants.FROM is 1 it sets a pattern: the first stroke goes into lastRecord and a matching
 * second stroke is stored under "startup_password". Otherwise it checks the stroke against that
 * stored value. FROM 0 then unlocks, FROM 2 switches into setting mode, and FROM 3 wipes the
 * stored password. Five wrong strokes set the "lockapp" flag and open ForgetStartPasswordActivity.
 * The context must be a LockScreenActivity, and the status text view comes only from the (Context,
 * TextView) constructor.
 */
package com.valririo.changyou.support.util.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.MainActivity;
import com.valririo.changyou.support.activity.setup.ForgetStartPasswordActivity;
import com.valririo.changyou.support.activity.setup.LockScreenActivity;
import com.valririo.changyou.support.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LockScreenView extends View implements OnClickListener {
	private Paint linePaint;
	private Paint circlePaint;
	private int radius;
	private int viewWidth, viewHeight;
	/**
	 * Circle centers indexed [column][row]: setRadius derives x from the first index and y from
	 * the second, and fills the array on layout.
	 */
	private PointF[][] centerCxCy;
	/**
	 * Marks circles already used in the current stroke, so each circle gives at most one digit per
	 * stroke.
	 */
	private boolean[][] selected;
	/**
	 * The digit for each circle; initData fills data[col][row] so the top row reads 1, 2, 3 from
	 * left to right.
	 */
	private int[][] data;
	private int startX, startY;
	private int endX, endY;
	private boolean isPressedDown = false;
	private boolean isClear = false;
	private String lockPin = "";
	/**
	 * The first stroke in setting mode, which the confirming second stroke must equal.
	 */
	private String lastRecord = "";
	/**
	 * Touches are handled only in FIRSTDRAW or SECONDDRAW; the freeze states make the view ignore
	 * input.
	 */
	private int status = 0;
	private final int FIRSTDRAW = 0;
	private final int SECONDDRAW = 1;
	private final int FIRSTFREEZE = 2;
	private final int SECONDFREEZE = 3;
	/**
	 * Attempts left; each wrong non-empty stroke in checking mode lowers it, and reaching 0 locks
	 * the app.
	 */
	private int errorCount = 5;

	private LogUtil logUtil;
	private Context context;
	private TextView tView;
	private SharedPreferences spPassword;
	private List<PointF> selPointList;

	/**
	 * The only constructor that sets tView; the touch handler writes prompts to it.
	 */
	public LockScreenView(Context context, TextView tView) {
		super(context);
		this.context = context;
		this.tView = tView;
		init();
	}

	public LockScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public LockScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public LockScreenView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		logUtil = new LogUtil();
		spPassword = context.getSharedPreferences("set_startup_password", Context.MODE_PRIVATE);

		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setAntiAlias(true);

		circlePaint = new Paint();
		circlePaint.setStrokeWidth(4);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.STROKE);

		centerCxCy = new PointF[3][3];
		data = new int[3][3];
		selected = new boolean[3][3];
		selPointList = new ArrayList<PointF>();

		initData();
	}

	/**
	 * Clears selection marks and hides the connecting lines, but leaves selPointList and lockPin
	 * until the next ACTION_DOWN resets them.
	 */
	public void clearSelected() {
		isClear = true;
		for (int i = 0; i < selected.length; i++) {
			for (int j = 0; j < selected.length; j++) {
				selected[i][j] = false;
			}
		}
	}

	private void initData() {
		int num = 1;
		for (int i = 0; i < data[0].length; i++) {
			for (int j = 0; j < data[0].length; j++) {
				data[j][i] = num;
				num++;
			}
		}
	}

	/**
	 * The distance is truncated to an int, so a touch counts when it is within the circle's drawn
	 * radius.
	 */
	private boolean isInCircle(PointF p, int x, int y) {
		int distance = (int) (Math.sqrt((p.x - x) * (p.x - x) + (p.y - y)
				* (p.y - y)));
		if (distance <= radius)
			return true;
		else
			return false;
	}

	protected void onDraw(Canvas canvas) {
		// Example: radius 27 gives 27*2/3 - 2 = 16 px for the connecting lines.
		linePaint.setStrokeWidth((radius * 2 / 3) - 2);
		for (int i = 0; i < selected[0].length; i++) {
			for (int j = 0; j < selected[0].length; j++) {
				PointF center = centerCxCy[i][j];
				// A selected circle gets a solid dot of radius/3 and a translucent fill (alpha 96)
				// over its full radius.
				if (selected[i][j]) {
					circlePaint.setColor(Color.rgb(87, 237, 255));
					linePaint.setColor(Color.rgb(101, 239, 255));
					canvas.drawCircle(center.x, center.y, radius / 3, linePaint);
					linePaint.setColor(Color.argb(96, 101, 239, 255));
					canvas.drawCircle(center.x, center.y, radius, linePaint);
				} else {
					circlePaint.setColor(Color.rgb(155, 160, 170));
				}
				canvas.drawCircle(center.x, center.y, radius, circlePaint);
			}
		}

		linePaint.setColor(Color.argb(96, 101, 239, 255));
		if (!isClear) {
			// Draws a segment between each pair of consecutive selected centers, in the order they
			// were touched.
			for (int i = 0; i < selPointList.size() - 1; i++) {
				PointF preCenter = selPointList.get(i);
				PointF curCenter = selPointList.get(i + 1);
				canvas.drawLine(preCenter.x, preCenter.y, curCenter.x,curCenter.y, linePaint);
			}
		}

		// While the finger is down, a trailing line runs from the last selected center to the
		// finger.
		if (isPressedDown && selPointList.size() > 0) {
			PointF center = selPointList.get(selPointList.size() - 1);
			canvas.drawLine(center.x, center.y, endX, endY, linePaint);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Centers and radius are recomputed only when the layout actually changed.
		if (changed) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			logUtil.i("viewWidth = " + viewWidth + ",   viewHeight = "
					+ viewHeight);
			setRadius();
		}
		super.onLayout(changed, l, t, r, b);
	}

	private void setRadius() {
		// The grid uses the smaller side. Example: 600x900 gives 200 px cells, radius
		// (int)(200/3.5) = 57 and centers at 100, 300, 500, anchored at the top-left.
		int widthOrHeight = viewHeight < viewWidth ? viewHeight : viewWidth;
		int w = widthOrHeight / 3;
		int h = widthOrHeight / 3;
		radius = (int) (w / 3.5);
		for (int i = 0; i < centerCxCy[0].length; i++) {
			for (int j = 0; j < centerCxCy[0].length; j++) {
				PointF p = new PointF();
				p.x = i * w + w / 2;
				p.y = j * h + h / 2;
				centerCxCy[i][j] = p;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pin = 0;

		// Returning true for every action keeps the whole gesture coming to this view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (status == FIRSTDRAW || status == SECONDDRAW) {
				endX = (int) event.getX();
				endY = (int) event.getY();
				// A digit is added only when the finger enters an unselected circle; circles the
				// line merely passes over are not picked.
				pin = getLockPinData(endX, endY);
				if (pin > 0) {
					lockPin = lockPin + pin;
				}
				invalidate();
				if (Contants.FROM == 1) {
					if (lockPin != null && !lockPin.equals("")) {
						tView.setText(getResources().getString(
								R.string.release_finger_when_completed));
					}
				}
			}
			break;

		// 手指初次触摸屏幕时调用
		case MotionEvent.ACTION_DOWN:
			if (status == FIRSTDRAW || status == SECONDDRAW) {
				// Each new touch starts a fresh stroke, dropping the previous digits and points.
				lockPin = "";
				selPointList.clear();
				isClear = false;
				isPressedDown = true;
				endX = startX = (int) event.getX();
				endY = startY = (int) event.getY();
				pin = getLockPinData(startX, startY);
				if (pin > 0) {
					lockPin = lockPin + pin;
					invalidate();
				}
			}
			break;

		// 手指在屏幕上松开时调用
		case MotionEvent.ACTION_UP:
			if (status == FIRSTDRAW || status == SECONDDRAW) {
				endX = (int) event.getX();
				endY = (int) event.getY();
				isPressedDown = false;
				invalidate();
				if (Contants.FROM == 1) {
					Dialog dialog;
					if (status == FIRSTDRAW) {
						lastRecord = lockPin;
					}
					// A stroke that touched no circle is ignored in setting mode and does not
					// change status.
					if ((lockPin == null) || lockPin.equals(""))
						return true;
					if (status == FIRSTDRAW) {
						status = FIRSTFREEZE;
						// At least three circles are needed; "12" is rejected and status goes back
						// to FIRSTDRAW.
						if (lockPin.length() < 3) {
							clearSelected();
							invalidate();
							status = FIRSTDRAW;
							tView.setText(getResources().getString(
									R.string.please_select_at_least_three));
							return true;
						}
						clearSelected();
						invalidate();
						status = SECONDDRAW;
						tView.setText(getResources().getString(
								R.string.painting_pattern_again_to_confirm));

					} else {
						// status stays SECONDFREEZE on a match, so no more strokes are taken while
						// the confirmation dialog shows.
						status = SECONDFREEZE;
						if (lockPin.equals(lastRecord)) {
							// commit writes the pattern synchronously before the dialog appears.
							spPassword.edit()
									.putString("startup_password", lockPin)
									.commit();
							try {
								String msg = context.getText(R.string.set_start_pwd_success).toString();
								dialog = Contants.initDialog(context, msg, Contants.ONE_BUTTON, false, false);
								Button btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);
								btnConfirm.setText(R.string.i_know_it);
								// The confirm button returns RESULT_OK to the caller and closes
								// the lock activity.
								btnConfirm.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										((LockScreenActivity) context).setResult(LockScreenActivity.RESULT_OK);
										((LockScreenActivity) context).back();
									}
								});
								dialog.show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// On a mismatch both drawings must be repeated from the first one.
							clearSelected();
							invalidate();
							initData();
							status = FIRSTDRAW;
							tView.setText(getResources().getString(
									R.string.set_start_pwd_2_different));
						}
					}
				} else {

					// An empty stroke matches only when nothing is stored; otherwise the empty
					// check below returns without using an attempt.
					if (lockPin.equals(spPassword.getString("startup_password",
							""))) {
						if (Contants.FROM == 0) {
							// MainActivity is launched only when Contants.isStarted is false; the
							// lock activity closes either way.
							if (!Contants.isStarted) {
								((LockScreenActivity) context)
										.startToNextActivity(new Intent(context,
												MainActivity.class));
							}
							((LockScreenActivity) context).back();
						} else if (Contants.FROM == 2) {
							// Switching FROM to 1 sends the following strokes through the setting
							// flow, starting from the current status.
							Contants.FROM = 1;
							((LockScreenActivity) context).setViewGone();
							tView.setVisibility(VISIBLE);
							tView.setText(R.string.draw_the_unlock_pattern);
							clearSelected();
							invalidate();
						} else if(Contants.FROM == 3){
							// clear removes every key in "set_startup_password", which turns the
							// pattern off.
							spPassword.edit().clear().commit();
							((LockScreenActivity) context).back();   
						}
					} else {

						if (lockPin == null || lockPin.equals(""))
							return true;

						// Starting from 5, the messages show four, three, two and one attempts
						// left, and the fifth miss reaches 0.
						errorCount--;
						String inputNum = "";
						if (errorCount == 4) {
							inputNum = context.getString(R.string.four);
						} else if (errorCount == 3) {
							inputNum = context.getString(R.string.three);
						} else if (errorCount == 2) {
							inputNum = context.getString(R.string.two);
						} else if (errorCount == 1) {
							inputNum = context.getString(R.string.one);
						}
						if (errorCount != 0) {
							tView.setText(getResources().getString(
									R.string.password_error_count)
									+ inputNum
									+ getResources().getString(R.string.time));
							clearSelected();
							invalidate();
						} else {

							// The "lockapp" flag is written before the forgot-password screen
							// opens and this activity closes.
							SharedPreferences lockApp = context.getSharedPreferences("lockapp", Context.MODE_PRIVATE);
							lockApp.edit().putBoolean("lockapp", true).commit();

							Intent intent = new Intent(context,ForgetStartPasswordActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
									| Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_FORWARD_RESULT);
							((LockScreenActivity) context).startToNextActivity(intent);
							((LockScreenActivity) context).back();
						}
					}
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Setting a freeze state makes the view ignore touches until a draw state is set again.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getLockPin() {
		return lockPin;
	}

	/**
	 * Returns the digit of the first unselected circle that holds the point, marking it selected
	 * and recording its center; it returns 0 otherwise. The circles cannot overlap because the
	 * radius is less than half a cell.
	 */
	private int getLockPinData(int x, int y) {
		int i, j;
		for (i = 0; i < data[0].length; i++) {
			for (j = 0; j < data[0].length; j++) {
				PointF center = centerCxCy[i][j];
				if (isInCircle(center, x, y)) {
					if (!selected[i][j]) {
						selected[i][j] = true;
						selPointList.add(center);
						return data[i][j];
					}
				}
			}
		}
		return 0;
	}

	@Override
	public void onClick(View view) {
	}
}
