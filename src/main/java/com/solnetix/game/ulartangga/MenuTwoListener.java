/*
 * Click handler for the second menu image; it calls showModeDialog, which MenuTest shows offering
 * host, join and Wi-Fi help.
 */
package com.solnetix.game.ulartangga;

import android.view.View;

/**
 * Group play asks how to play.
 */
public class MenuTwoListener implements View.OnClickListener {
    private final utMainActivity activity;

    public MenuTwoListener(utMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showModeDialog();
    }
}
