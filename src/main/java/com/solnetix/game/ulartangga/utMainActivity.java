/*
 * Main menu that opens the start, server or client screen, sometimes after an interstitial ad.
 * onCreate wires three menu images to listeners, creates the interstitial, starts a one-minute
 * MinuteTimer and requests an ad. openActivity stores the target intent, then shows the ad only if
 * adShown is true and an ad has loaded; otherwise it starts the target at once. The help methods
 * open utReadmeActivity with a chosen layout.
 */
package com.solnetix.game.ulartangga;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class utMainActivity extends Activity {

    public MediaPlayer music = null;
    private InterstitialAd interstitial;
    /**
     * Cleared each time startTimer runs; openActivity shows the ad only while it is true.
     */
    boolean adShown = false;
    /**
     * Keeps the last target intent even when the ad is shown in place of starting it.
     */
    Intent pendingIntent;
    private CountDownTimer timer;

    /**
     * Minutes are turned into milliseconds, so 1 gives a 60000 ms timer ticking each second.
     */
    void startTimer(int waktu_menit) {
        adShown = false;

        timer = new MinuteTimer(this,waktu_menit*60*1000,1000);
        timer.start();
    }

    private void openActivity(Intent intent) {
        pendingIntent = intent;

        if (adShown && interstitial.isLoaded()) {
            interstitial.show();
        } else {
            if (pendingIntent != null) {
                startActivity(pendingIntent);
            }
        }
    }

    /**
     * Only creates and configures the ad; loadAdRequest fetches it and must be called afterwards.
     */
    private void loadInterstitial(String unitId) {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(unitId);
        interstitial.setAdListener(new InterstitialListener(this));
    }

    final void openStartActivity() {
        openActivity(new Intent(this, utStartActivity.class));
    }

    final void openServerActivity() {
        openActivity(new Intent(this, utServerActivity.class));
    }

    final void openClientActivity() {
        openActivity(new Intent(this, utClientActivity.class));
    }

    final void loadAdRequest() {
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public void showModeDialog() {
        final String[] items = new String[3];
        items[0] = getString(R.string.menu_group_play1);
        items[1] = getString(R.string.menu_group_play2);
        items[2] = getString(R.string.menu_group_play3);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.title_group_play));
        // No item is preselected (-1); ModeChoiceListener handles the pick.
        builder.setSingleChoiceItems(items, -1, new ModeChoiceListener(this));
        builder.create().show();
    }

    public void showWifiHelp() {
        // Sets both the static field and the extra; utReadmeActivity uses the extra when present.
        utReadmeActivity.layoutResId = R.layout.ut_dialog_help_wifi;

        Intent intent = new Intent(this, utReadmeActivity.class);
        intent.putExtra("layoutResId", R.layout.ut_dialog_help_wifi);
        startActivity(intent);
    }

    public void showGameHelp() {
        utReadmeActivity.layoutResId = R.layout.ut_dialog_help_game;

        Intent intent = new Intent(this, utReadmeActivity.class);
        intent.putExtra("layoutResId", R.layout.ut_dialog_help_game);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ut_activity_main);

        findViewById(R.id.imageMenu1).setOnClickListener(new MenuOneListener(this));
        findViewById(R.id.imageMenu2).setOnClickListener(new MenuTwoListener(this));
        findViewById(R.id.imageHelp).setOnClickListener(new HelpClickListener(this));

        // The interstitial must exist before loadAdRequest uses it, so this order matters.
        loadInterstitial("ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN");
        startTimer(1);
        loadAdRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is always created in onCreate through startTimer, so it is set here.
        timer.cancel();
    }
}
