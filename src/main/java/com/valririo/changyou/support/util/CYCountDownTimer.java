/*
 * Adapts CountDownTimer to seconds and forwards its callbacks to an ICountdown listener. Durations
 * are multiplied by 1000, and ticks report the time left cut to whole seconds.
 */
package com.valririo.changyou.support.util;

import com.valririo.changyou.support.intrface.ICountdown;

public class CYCountDownTimer extends CountDownTimer {
	private ICountdown countdown;

	public CYCountDownTimer(ICountdown ic,long secInFuture,long countDownInterval, boolean always) {
		super(secInFuture * 1000, countDownInterval * 1000, always);
		countdown = ic;
	}
	
	public CYCountDownTimer(ICountdown ic,long secInFuture, boolean always){
		super(secInFuture * 1000, 1000, always);
		countdown = ic;
	}

	@Override
	public void onTick( long millisUntilFinished) {
		countdown.countdownTick(millisUntilFinished/1000);
	}

	@Override
	public void onFinish() {
		initTiming();
		countdown.countdownFinish();
	}

	public void finish(){
		cancel();
		// Cancels any pending tick, then notifies the listener as if time ran out.
		onFinish();
	}
	
}
