/*
 * Click handler for the first menu image; it calls openStartActivity, which MenuTest shows leading
 * to the start screen.
 */
package com.solnetix.game.ulartangga;

import android.view.View;

/**
 * Play opens the start screen.
 */
public class MenuOneListener implements View.OnClickListener {
    private final utMainActivity activity;

    public MenuOneListener(utMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openStartActivity();
    }
}
