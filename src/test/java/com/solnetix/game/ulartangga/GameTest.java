/*
 * Robolectric tests that play whole games on one device by moving the paused main looper forward
 * half a second at a time. Helpers open the game through the start screen and tap the dice
 * whenever a roll is awaited. They can also force a chosen roll the way a host applies a joined
 * device's roll, and read the finish lines of the game-over dialog. The tests cover games played
 * to the end, the extra roll after a first six, ladders and snakes, bouncing off the last cell,
 * winner order and taps that must change nothing.
 */
package com.solnetix.game.ulartangga;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    static void beat() {
        // Moves the main looper on by half a second, one beat of the game's timers, so each
        // pending timer finishes at most once per call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Opens the game from the start screen's choices and taps start. */
    static utGameActivity fromStartScreen(int board, int opponent) {
        Activity start = Robolectric.buildActivity(utStartActivity.class).setup().get();
        MenuTest.choose(start, R.id.groupBoard, board);
        MenuTest.choose(start, R.id.groupOpponent, opponent);
        start.findViewById(R.id.buttonStart).performClick();
        utGameActivity game = (utGameActivity) MenuTest.next(start, utGameActivity.class);
        // This first tap takes the game out of STATE_STARTING so that rolls can begin.
        game.diceButton.performClick();
        return game;
    }

    /** Taps the dice whenever a roll is awaited, until the game is over. */
    static void playToEnd(utGameActivity game) {
        // The 20000-beat cap ends the loop if the game never finishes, and the asserts that follow
        // then fail.
        for (int i = 0; i < 20000 && game.gameRunning; i++) {
            if (game.state == GameState.STATE_GET_DICE) game.diceButton.performClick();
            beat();
        }
    }

    /** A roll as the host takes a joined device's, and its move. */
    static void roll(utGameActivity game, int value) {
        // Sets the same state that GameHandler sets for a <move> before calling onDiceRolled, so
        // the random dice is skipped.
        game.state = GameState.STATE_MOVE;
        game.onDiceRolled(value);
        // At least one beat runs, and beats go on until endMove leaves STATE_MOVE.
        do beat(); while (game.state == GameState.STATE_MOVE);
    }

    /**
     * n counts from 1; the dialog has three lines, and an unused one is empty.
     */
    static String finishLine(int n) {
        int[] ids = {R.id.textPemenang1, R.id.textPemenang2, R.id.textPemenang3};
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(ids[n - 1])).getText().toString();
    }

    @Test
    public void playsAgainstAndroidToTheEnd() {
        utGameActivity game = fromStartScreen(0, 0);
        playToEnd(game);

        assertFalse(game.gameRunning);
        int winner = game.winners[0];
        // 99 is the last cell of board 0, where the only winner's pawn ends.
        assertEquals(99, game.positions[winner]);
        assertEquals("1. " + game.playerNames[winner], finishLine(1));
        assertEquals("", finishLine(2));
    }

    @Test
    public void threePlayersOnTheSmallBoardPlayToTheEnd() {
        utGameActivity game = fromStartScreen(2, 2);
        assertEquals(0x4FF00FF0, ((ColorDrawable) game.findViewById(R.id.panelUser1).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) game.findViewById(R.id.panelUser2).getBackground()).getColor());
        playToEnd(game);

        assertFalse(game.gameRunning);
        // A three-seat game ends when two pawns have finished, so two lines are filled; 48 is the
        // last cell of board 2.
        assertEquals(2, game.winnerCount);
        for (int n = 0; n < 2; n++) {
            assertEquals(48, game.positions[game.winners[n]]);
            assertEquals((n + 1) + ". " + game.playerNames[game.winners[n]], finishLine(n + 1));
        }
        assertEquals("", finishLine(3));
    }

    @Test
    public void firstSixRollsAgainThenLaddersAndSnakesMove() {
        utGameActivity game = fromStartScreen(0, 1);
        // A six on the first roll keeps the turn at seat 0; after a 2 the pawn stands on 30, so a
        // jump moved it, and the turn passes to seat 1.
        roll(game, 6);
        assertEquals(0, game.turn);
        roll(game, 2);
        assertEquals(30, game.positions[0]);
        assertEquals(1, game.turn);

        // Seat 1 is placed on 10, and a roll of 5 reaches 15 and lands on 5; wrapping back to seat
        // 0 counts round 2.
        game.positions[1] = 10;
        roll(game, 5);
        assertEquals(5, game.positions[1]);
        assertEquals(0, game.turn);
        assertEquals(2, game.round);
    }

    @Test
    public void bouncesOffTheEndAndListsWinnersInOrder() {
        utGameActivity game = fromStartScreen(0, 2);
        game.positions[0] = game.positions[1] = game.positions[2] = 97;
        // Seat 0 rolls 2: 98, 99 and finishes. Seat 1 rolls 5: 98, 99, back to 98, 97, 96. Seat 2
        // rolls 1: 98. The fourth entry stays 0 because only three seats play.
        roll(game, 2);
        roll(game, 5);
        roll(game, 1);
        assertArrayEquals(new int[] {99, 96, 98, 0}, game.positions);
        // Seat 0 is out of play, so the turn goes round to seat 1.
        assertEquals(1, game.turn);
        // Seat 1 rolls 3 from 96 to 99 and is the second to finish, which ends a three-seat game.
        roll(game, 3);

        assertEquals(GameState.STATE_GAME_OVER, game.state);
        // Finish lines follow arrival order, with seats 0 and 1 under their default names.
        assertEquals("1. Player-1", finishLine(1));
        assertEquals("2. Player-2", finishLine(2));
        assertEquals("", finishLine(3));
    }

    @Test
    public void aTapWhileRollingOrOnAndroidsTurnChangesNothing() {
        utGameActivity game = fromStartScreen(0, 0);
        // A second tap while the dice is rolling leaves diceTimer the same object, so no second
        // roll starts.
        game.diceButton.performClick();
        CountDownTimer rolling = game.diceTimer;
        game.diceButton.performClick();
        assertSame(rolling, game.diceTimer);

        // Plays until seat 1, Android's seat, has the turn; a tap then changes neither timer nor
        // state, and the next beat lets TurnTimer start Android's roll with a new timer.
        while (game.turn != 1) {
            if (game.state == GameState.STATE_GET_DICE) game.diceButton.performClick();
            beat();
        }
        rolling = game.diceTimer;
        game.diceButton.performClick();
        assertSame(rolling, game.diceTimer);
        assertEquals(GameState.STATE_GET_DICE, game.state);

        beat();
        assertNotSame(rolling, game.diceTimer);
    }
}
