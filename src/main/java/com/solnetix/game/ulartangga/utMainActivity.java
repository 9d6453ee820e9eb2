package com.solnetix.game.ulartangga;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Main menu. A screen opened from here may be preceded by an interstitial once adShown is set.
 */
public class utMainActivity extends Activity {

    public MediaPlayer music = null;
    private InterstitialAd interstitial;
    boolean adShown = false;
    Intent pendingIntent;
    private CountDownTimer timer;

    /**
     * Converts minutes to milliseconds with 1-second ticks: 1 becomes 60000. adShown is cleared
     * for the new period.
     */
    void startTimer(int waktu_menit) {
        adShown = false;

        timer = new MinuteTimer(this,waktu_menit*60*1000,1000);
        timer.start();
    }

    /**
     * The intent is kept in pendingIntent so it is still available after an ad is shown. If no ad
     * is due or loaded, the screen opens directly.
     */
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

    private void loadInterstitial(String unitId) {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(unitId);
        interstitial.setAdListener(new InterstitialListener(this));
    }

    final void openStartActivity() {
        Intent mainIntent = new Intent(this, utStartActivity.class);
        openActivity(mainIntent);
    }

    final void openServerActivity() {
        Intent serverIntent = new Intent(this, utServerActivity.class);
        openActivity(serverIntent);
    }

    final void openClientActivity() {
        Intent clientIntent = new Intent(this, utClientActivity.class);
        openActivity(clientIntent);
    }

    final void loadAdRequest() {
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public void showModeDialog() {
        final String[] arrayOfCharSequence = new String[3];
        arrayOfCharSequence[0] = getString(R.string.menu_group_play1);
        arrayOfCharSequence[1] = getString(R.string.menu_group_play2);
        arrayOfCharSequence[2] = getString(R.string.menu_group_play3);

        android.app.AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        localBuilder.setTitle(getString(R.string.title_group_play));
        localBuilder.setSingleChoiceItems(arrayOfCharSequence, -1, new ModeChoiceListener(this));
        localBuilder.create().show();
    }

    public void showWifiHelp() {
        utReadmeActivity.layoutResId = R.layout.ut_dialog_help_wifi;

        Intent localIntent = new Intent(this, utReadmeActivity.class);
        localIntent.putExtra("layoutResId", R.layout.ut_dialog_help_wifi);
        startActivity(localIntent);
    }

    public void showGameHelp() {
        utReadmeActivity.layoutResId = R.layout.ut_dialog_help_game;

        Intent localIntent = new Intent(this, utReadmeActivity.class);
        localIntent.putExtra("layoutResId", R.layout.ut_dialog_help_game);
        startActivity(localIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ut_activity_main);

        findViewById(R.id.imageMenu1).setOnClickListener(new MenuOneListener(this));
        findViewById(R.id.imageMenu2).setOnClickListener(new MenuTwoListener(this));
        findViewById(R.id.imageHelp).setOnClickListener(new HelpClickListener(this));

        // Must run before loadAdRequest, which uses the interstitial created here.
        loadInterstitial("ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN");
        startTimer(1);
        loadAdRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
