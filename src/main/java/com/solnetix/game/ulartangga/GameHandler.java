/*
 * Handles the UDP messages that arrive through the main looper. Each text is split on colons into
 * a tag and its fields. A host seats a <join> sender under its name and sends everyone the state
 * again, and it plays a <move> roll only while awaiting a roll and only from the seat whose turn
 * it is. A joined device reads a <synchronize> into the game's fields, lists new winners, looks up
 * its own seat and redraws the board.
 */
package com.solnetix.game.ulartangga;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.Arrays;

/**
 * Network messages on the main thread, each as {sender's address, text}. The host seats joining
 * devices and takes their rolls; a joined device takes the host's state.
 */
public class GameHandler extends Handler {
    private final utGameActivity game;

    public GameHandler(utGameActivity game) {
        super(Looper.getMainLooper());
        this.game = game;
    }

    @Override
    public void handleMessage(Message msg) {
        // received[0] is the sender's address and received[1] the text; "<move>:guest:2" splits
        // into {"<move>", "guest", "2"}.
        String[] received = (String[]) msg.obj;
        String[] values = received[1].split(":");
        String tag = values[0];

        try {
            if (utGameActivity.mode == PlayMode.PLAY_SERVER) {
                if (tag.equals("<join>")) {
                    // A refused name seats nobody; a seated device gets the state again.
                    game.addPlayer(received[0], utGameActivity.elementOrEmpty(values, 1));
                    game.broadcastState();
                } else if (tag.equals("<move>") && game.state == GameState.STATE_GET_DICE
                        && game.findPlayerIndex(utGameActivity.elementOrEmpty(values, 1)) == game.turn) {
                    game.state = GameState.STATE_MOVE;
                    // values[2] is the rolled value; parseIntAt gives -1 when the field is
                    // missing.
                    game.onDiceRolled(utGameActivity.parseIntAt(values, 2));
                }
            } else if (tag.equals("<synchronize>")) {
                synchronize(values);
            }
        } catch (IllegalArgumentException e) {
            // A malformed number or state name: the message is dropped.
        }
    }

    private void synchronize(String[] values) {
        // Read first, so that a message too short to name a state changes nothing.
        GameState state = GameState.valueOf(utGameActivity.elementOrEmpty(values, 12));
        // Index of the board's last cell for the chosen level, the cell a pawn must end on to
        // finish.
        int last = game.boardSizes[utGameActivity.level] - 1;

        // Fields after the tag: 1 seat count, 2 to 5 names, 6 to 9 positions, 10 turn, 11 dice
        // value, 12 state name, 13 firstRoll, 14 rolledSix; a malformed number past this point
        // throws before the state is set.
        game.playerCount = utGameActivity.parseIntAt(values, 1);
        for (int i = 0; i < 4; i++) {
            game.playerNames[i] = utGameActivity.elementOrEmpty(values, 2 + i);
            game.positions[i] = utGameActivity.parseIntAt(values, 6 + i);
        }
        // The message carries no winners: a pawn that ends its move on the last cell is the next.
        // A bouncing pawn passes that cell while the state is STATE_MOVE.
        for (int i = 0; state != GameState.STATE_MOVE && i < game.playerCount; i++) {
            final int seat = i;
            // Checking winners[0..winnerCount) keeps a pawn that sits on the last cell across many
            // syncs from being listed twice, and new winners are appended in the order the syncs
            // show them.
            if (game.positions[i] == last && Arrays.stream(game.winners, 0, game.winnerCount).noneMatch(w -> w == seat)) {
                game.winners[game.winnerCount++] = i;
            }
        }
        game.turn = utGameActivity.parseIntAt(values, 10);
        game.diceValue = utGameActivity.parseIntAt(values, 11);
        game.state = state;
        game.firstRoll = utGameActivity.parseIntAt(values, 13) == 1;
        game.rolledSix = utGameActivity.parseIntAt(values, 14) == 1;

        // A name not in playerNames gives -1, and the dice button then stays as it was until a
        // later sync names this device.
        game.localIndex = game.findPlayerIndex(game.clientName);
        if (game.localIndex != -1) {
            game.diceButton.setVisibility(View.VISIBLE);
        }
        game.refreshBoard();
        // Only a running game is ended here, so a STATE_GAME_OVER sync that arrives after the game
        // has stopped only redraws the board.
        if (state == GameState.STATE_GAME_OVER && game.gameRunning) {
            game.showGameOver();
        }
    }
}
