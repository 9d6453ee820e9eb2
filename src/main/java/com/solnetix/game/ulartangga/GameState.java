/*
 * Phases of a game: setup, awaiting a roll, moving and over; GameState.valueOf reads them back on
 * a joined device.
 */
package com.solnetix.game.ulartangga;

/**
 * STATE_NONE while the dice rolls, STATE_MOVE while the rolled pawn walks and jumps. The sync
 * message carries the name.
 */
public enum GameState {
    STATE_NONE, STATE_STARTING, STATE_GET_DICE, STATE_MOVE, STATE_GAME_OVER
}
