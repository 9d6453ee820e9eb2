/*
 * Drives the game loop, restarting itself after every finish while gameRunning. Each finish names
 * the seat to roll and lets an Android seat start its roll. On a joined device it only repeats the
 * join request until a sync seats it. Elsewhere, during STATE_MOVE, it walks the pawn one cell per
 * finish, bouncing back from the last cell. After diceValue steps it applies the board's jump,
 * records a winner and passes the turn, and a host sends the state after every such beat.
 */
package com.solnetix.game.ulartangga;

import android.os.CountDownTimer;

import com.solnetix.game.ulartangga.net.NetworkManager;

/**
 * The game's half-second beat while gameRunning: the hint blinks, Android rolls, the rolled pawn
 * walks a cell a beat, jumps, and the turn passes. A joined device only asks for a seat.
 */
public class TurnTimer extends CountDownTimer {
    private final utGameActivity game;
    /** 1 while the pawn walks forward, -1 once it has bounced off the last cell. */
    private int direction = 1;

    public TurnTimer(utGameActivity game, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.game = game;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // A finish after the game has stopped neither acts nor restarts, which ends the loop.
        if (!game.gameRunning) return;

        if (game.state == GameState.STATE_GET_DICE) {
            game.showMessage(game.playerNames[game.turn]);
            if (game.hostTypes[game.turn] == HostType.HOST_ANDROID) {
                game.startRollTimer();
            }
        }

        if (utGameActivity.mode == PlayMode.PLAY_CLIENT) {
            if (game.localIndex == -1) {
                // Sent on every beat until a sync names this device, since a single datagram may
                // be lost.
                NetworkManager.sender.send(game.serverAddress, "<join>:" + game.clientName);
            }
        } else if (game.state == GameState.STATE_MOVE) {
            // stepIndex counts the steps taken, so a roll of 3 takes three step beats, and a
            // fourth beat ends the move.
            if (game.stepIndex < game.diceValue) {
                step();
            } else {
                endMove();
            }
            game.refreshBoard();
            if (utGameActivity.mode == PlayMode.PLAY_SERVER) {
                game.broadcastState();
            }
        }

        // Checked again because endMove may have ended the game during this beat.
        if (game.gameRunning) start();
    }

    private void step() {
        int last = game.boardSizes[utGameActivity.level] - 1;
        // A new move always starts forward. On the last cell the direction flips for the rest of
        // the move: from 97 a roll of 5 walks 98, 99, 98, 97, 96 on a board whose last cell is 99.
        if (game.stepIndex == 0) direction = 1;
        if (game.positions[game.turn] == last) direction = -1;

        game.positions[game.turn] += direction;
        game.stepIndex++;
        game.playSound(R.raw.ut_step);
    }

    private void endMove() {
        int last = game.boardSizes[utGameActivity.level] - 1;
        int[] positions = game.positions;
        // jumps[level] gives the cell a pawn lands on when its walk ends on a cell; in GameTest,
        // 10 plus a roll of 5 reaches 15 and lands on 5.
        positions[game.turn] = game.jumps[utGameActivity.level][positions[game.turn]];
        // Only the end of a move counts, so a pawn that passes the last cell while bouncing is not
        // listed.
        if (positions[game.turn] == last) {
            game.winners[game.winnerCount++] = game.turn;
        }
        game.stepIndex = 0;

        // computeState judges from the positions whether play goes on; in GameTest a three-seat
        // game ends once two pawns have finished.
        game.state = game.computeState();
        if (game.state == GameState.STATE_GAME_OVER) {
            game.showGameOver();
        } else if (game.rolledSix) {
            // A six on the game's first roll: the same seat rolls again.
            game.rolledSix = false;
        } else {
            // The search skips pawns on the last cell, so a finished seat never gets a turn again.
            // Wrapping to a seat number no higher than the current one counts a new round: with 3
            // seats, turn 2 passes to 0 and round goes up by one.
            int next = game.turn;
            do {
                next = (next + 1) % game.playerCount;
            } while (positions[next] == last);
            if (next <= game.turn) game.round++;
            game.turn = next;
        }
    }
}
