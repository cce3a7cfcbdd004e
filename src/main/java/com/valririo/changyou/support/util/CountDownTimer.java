package com.valririo.changyou.support.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * <p>
 * Schedule a countdown until a time in the future, with regular notifications
 * on intervals along the way.
 * 
 * Example of showing a 30 second countdown in a text field:
 * 
 * <pre class="prettyprint">
 *  new CountDownTimer(30000, 1000, false) {
 * 
 *      public void onTick(long millisUntilFinished) {
 *          mTextField.setText(&quot;seconds remaining: &quot; + millisUntilFinished / 1000);
 *      }
 * 
 *      public void onFinish() {
 *          mTextField.setText(&quot;done!&quot;);
 *      }
 *  }.start();
 * </pre>
 * 
 * The calls to {@link #onTick(long)} are synchronized to this object so that one
 * call to {@link #onTick(long)} won't ever occur before the previous callback
 * is complete. This is only relevant when the implementation of
 * {@link #onTick(long)} takes an amount of time to execute that is significant
 * compared to the countdown interval.
 * </p>
 * <p>
 * Be careful using the timers in applications with a UI thread. Handling of
 * each event takes a significant amount of time relative to the interval, so
 * the actual interval between events will be higher than the desired interval.
 * Although the timer strives to achieve the desired timing, the events will not
 * be delivered at constant rate.
 * </p>
 */
public abstract class CountDownTimer {

    /**
     * Duration of the countdown in millis.
     */
    private final long mMillisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long mCountdownInterval;

    /**
     * A deadline on elapsedRealtime, set by start(). Wall-clock changes do not move it.
     */
    private long mStopTimeInFuture;

    /**
     * When true, onTick(0) repeats every interval with no end and onFinish is never reached. Only
     * cancel() stops it.
     */
    private boolean always = false;
    
    /**
     * Set by start(). Cleared by cancel() and by initTiming(), not by the handler itself.
     */
    private boolean isTiming = false;
    
    public boolean isTiming(){
    	return isTiming;
    }
    
    public void initTiming(){
    	isTiming = false;
    }
    /**
     * @param millisInFuture
     *            The number of millis in the future from the call to
     *            {@link #start()} until the countdown is done and
     *            {@link #onFinish()} is called.
     * @param countDownInterval
     *            The interval along the way to receive
     *            {@link #onTick(long)} callbacks.
     * @param always
     *            if always call onTick():true or false
     */
    public CountDownTimer(long millisInFuture, long countDownInterval, boolean always){
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        this.always = always;
    }

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
    	initTiming();
    	// Removes the queued tick. A handleMessage call already running still completes.
    	mHandler.removeMessages(MSG);
    }
    
    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimer start() {
        // A non-positive duration finishes at once, with no ticks and without setting isTiming.
        if (mMillisInFuture <= 0) {
            onFinish();
        } else {
        	isTiming = true;
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
            // The first message is sent immediately, so the first tick reports nearly the full
            // duration. start() does not remove queued messages, so calling it while running adds
            // a second chain.
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return this;
    }


    /**
     * Callback fired on regular interval.
     * 
     * @param millisUntilFinished
     *            The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static final int MSG = 1;


    // handles counting down
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Shares the lock with start(), so a tick cannot interleave with a restart.
            synchronized (CountDownTimer.this) {
            	if (always) {
            		onTick(0);
            		sendMessageDelayed(obtainMessage(MSG), mCountdownInterval);
				}else{
					final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
					
					if (millisLeft <= 0) {
						onFinish();
					} else if (millisLeft < mCountdownInterval) {
						// no tick, just delay until done
						sendMessageDelayed(obtainMessage(MSG), millisLeft);
					} else {
						// With a 1000 ms interval, a 300 ms onTick gives a delay of 700. A 2300 ms
						// onTick gives -1300, which becomes 700 after skipping two intervals.
						long lastTickStart = SystemClock.elapsedRealtime();
						onTick(millisLeft);
						
						// take into account user's onTick taking time to
						// execute
						long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
						
						// special case: user's onTick took more than interval to
						// complete, skip to next interval
						while (delay < 0)
							delay += mCountdownInterval;
						
						sendMessageDelayed(obtainMessage(MSG), delay);
					}
				}
            }
        }
    };
}
