package com.valririo.changyou.support.intrface;

/**
 * countdownTick receives the remaining time in whole seconds.
 */
public interface ICountdown {
    public void countdownTick(long secondsUntilFinished);

    public void countdownFinish();
}
