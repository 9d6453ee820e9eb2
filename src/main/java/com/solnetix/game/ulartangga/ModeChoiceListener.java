/*
 * Handles an item chosen in the group-play dialog. It closes the dialog first, then opens the host
 * screen, the join screen or the Wi-Fi help by item position. Any other position only closes the
 * dialog.
 */
package com.solnetix.game.ulartangga;

import android.content.DialogInterface;

/**
 * The group-play dialog: 0 hosts a game, 1 joins one, 2 shows the Wi-Fi help.
 */
public class ModeChoiceListener implements DialogInterface.OnClickListener {
    private final utMainActivity activity;

    public ModeChoiceListener(utMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0: activity.openServerActivity(); break;
            case 1: activity.openClientActivity(); break;
            case 2: activity.showWifiHelp(); break;
        }
    }
}
