/*
 * Plays one roll as a chain of restarts of this timer, acting only when each run finishes. Each
 * finish shows a new face on the next dice image and counts ticksElapsed on the game. After BEATS
 * finishes it switches to STATE_MOVE and hands the roll to onDiceRolled.
 */
package com.solnetix.game.ulartangga;

import android.os.CountDownTimer;

/**
 * One roll: a new face on the dice each half-second beat, never the same twice in a row, and the
 * last face is the roll.
 */
public class DiceRollTimer extends CountDownTimer {
    private static final int BEATS = 4;

    private final utGameActivity game;
    private int face = -1;

    public DiceRollTimer(utGameActivity game, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.game = game;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Passing the previous face makes pickRandomIndex exclude it, so the dice visibly changes
        // every beat; -1 allows any face on the first beat.
        face = game.pickRandomIndex(game.diceFaces.length, face);
        game.resetDiceImages();
        game.diceImages[game.ticksElapsed % game.diceImages.length].setImageResource(game.diceFaces[face]);
        game.playSound(R.raw.ut_dice);

        if (++game.ticksElapsed < BEATS) {
            start();
            return;
        }
        game.state = GameState.STATE_MOVE;
        // face indexes diceFaces from 0, so the value passed is one more.
        game.onDiceRolled(face + 1);
    }
}
