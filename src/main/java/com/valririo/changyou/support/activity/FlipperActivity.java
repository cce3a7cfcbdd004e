/*
 * Pages through a view flipper by horizontal flings: the gesture detector is handed to the
 * flipper, a leftward fling shows the next page and a rightward one the previous, with no wrap at
 * either end. The start button stores closeShow=true in the show_flipper preferences, opens
 * MainActivity and finishes this screen.
 */
package com.valririo.changyou.support.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.util.ui.widget.MyViewFlipper;
import com.umeng.analytics.MobclickAgent;

/**
 * 图文并茂广告页
 * 该界面有轻轻滑动动的效果，分页显示具体内容
 */
public class FlipperActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {

	/**
	 * 手势功能
	 */
	private MyViewFlipper mViewFlipper;
	private GestureDetector mGestureDetector;
	private SharedPreferences showFlipper;
	
	/**
	 * 判断轻滑动动效果的次数，只执行一次
	 */
	private boolean isFirst=false; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewflipper);
		
		// 友盟统计
		MobclickAgent.setDebugMode( true );
		Log.d("MobclickAgent","执行到友盟测试渠道----->");
		System.out.println("执行渠道处，37------");
		
		// The detector reports to this activity's OnGestureListener methods.
		mGestureDetector = new GestureDetector(this);
		mViewFlipper = (MyViewFlipper) findViewById(R.id.vf);
		mViewFlipper.setGestureDetector(mGestureDetector);
		

		findViewById(R.id.btnImmediately).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 设置不在弹出广告界面
				showFlipper = getSharedPreferences("show_flipper", Activity.MODE_PRIVATE);	
				// commit writes the flag synchronously before the next screen starts.
				showFlipper.edit().putBoolean("closeShow", true).commit();
				
				startActivity(new Intent(FlipperActivity.this, MainActivity.class));
				FlipperActivity.this.finish();
			}
			
		});
		
		// 隐藏手势动画
		findViewById(R.id.ivHand).setVisibility(View.GONE);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling counts once the finger travels more than 10 px; e.g. from x 300 to 200 is
		// leftward and shows the next page. Returning false leaves the event unconsumed.
		if (e1.getX() - e2.getX() > 10 && Math.abs(velocityX) > 0) {
			showNextView();
		} else if (e2.getX() - e1.getX() > 10 && Math.abs(velocityX) > 0) {
			showPreviousView();	
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	// 下一屏
	private void showNextView(){
		// 如果引导轻轻滑动动效果还未执行
		if(isFirst){
			isFirst=false;
			findViewById(R.id.rlUp).setVisibility(View.GONE);
		}else{
			// Animations are set on every call because the flipper keeps whichever pair was set
			// last, and the previous-page path sets the other direction.
			mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			// The last page stays put instead of wrapping to the first.
			if (mViewFlipper.getDisplayedChild() != mViewFlipper.getChildCount() - 1) {
				mViewFlipper.showNext();
			}
		}
	}
	
	// 上一屏
	private void showPreviousView(){
		mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
		// On the first page a rightward fling does nothing.
		if (mViewFlipper.getDisplayedChild() != 0) {
			mViewFlipper.showPrevious();
		}
	}
}
