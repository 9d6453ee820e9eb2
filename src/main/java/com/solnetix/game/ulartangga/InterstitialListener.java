/*
 * Works on utMainActivity's shared fields when the full-screen ad closes: pendingIntent names the
 * screen the ad stood before, and a null one opens nothing. The next ad is still requested and the
 * ad period restarted.
 */
package com.solnetix.game.ulartangga;

import com.google.android.gms.ads.AdListener;

/**
 * When the interstitial closes, the screen it stood before opens, the next ad is requested and a
 * new ad period starts.
 */
public class InterstitialListener extends AdListener {
    private final utMainActivity activity;

    public InterstitialListener(utMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        if (activity.pendingIntent != null) {
            activity.startActivity(activity.pendingIntent);
        }
        activity.loadAdRequest();
        activity.startTimer(1);
    }
}
