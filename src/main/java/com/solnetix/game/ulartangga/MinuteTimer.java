/*
 * One-shot countdown whose only effect comes at the end: onTick is empty, and finishing sets
 * adShown on the menu. After an ad closes, InterstitialListener starts a new period.
 */
package com.solnetix.game.ulartangga;

import android.os.CountDownTimer;

/**
 * The ad period of the main menu: when it runs out, the next screen opened may show an ad.
 */
public class MinuteTimer extends CountDownTimer {
    private final utMainActivity activity;

    public MinuteTimer(utMainActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.adShown = true;
    }
}
