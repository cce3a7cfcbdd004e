package com.valririo.changyou.support.intrface;

/**
 * countdownTick receives the remaining time in milliseconds.
 */
public interface ICountdown {
    public void countdownTick(long millisUntilFinished);

    public void countdownFinish();
}
