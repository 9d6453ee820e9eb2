/*
 * Click handler for the help image; it hands the tap to showGameHelp, which MenuTest shows opening
 * the readme screen with the game help.
 */
package com.solnetix.game.ulartangga;

import android.view.View;

/**
 * Help shows the game's help.
 */
public class HelpClickListener implements View.OnClickListener {
    private final utMainActivity activity;

    public HelpClickListener(utMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showGameHelp();
    }
}
