/*
 * Turns a tap on the dice button into either the game's start or a roll. While in STATE_STARTING,
 * a device that has not joined another moves to STATE_GET_DICE once computeState agrees, shows the
 * dice image and, when hosting, sends the new state. Later taps start a roll only for the seat
 * whose turn it is, or for any seat when all play here.
 */
package com.solnetix.game.ulartangga;

import android.view.View;

/**
 * The dice button: the first tap starts the game once two seats can play; after that a tap rolls
 * when this device may roll for the seat whose turn it is.
 */
public class DiceClickListener implements View.OnClickListener {
    private final utGameActivity game;

    public DiceClickListener(utGameActivity game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        if (game.state == GameState.STATE_STARTING) {
            // A joined device waits for the host to start.
            if (utGameActivity.mode != PlayMode.PLAY_CLIENT && game.computeState() == GameState.STATE_GET_DICE) {
                game.state = GameState.STATE_GET_DICE;
                game.diceButton.setImageResource(R.drawable.ut_btndice);
                if (utGameActivity.mode == PlayMode.PLAY_SERVER) {
                    game.broadcastState();
                }
            }
        } else if ((game.turn == game.localIndex) || (utGameActivity.mode == PlayMode.PLAY_WITH_PLAYERS)) {
            game.startRollTimer();
        }
    }
}
