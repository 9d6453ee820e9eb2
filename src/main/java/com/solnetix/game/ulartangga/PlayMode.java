/*
 * Where the seats are: one person against Android, several people on one device, hosting, or
 * joined.
 */
package com.solnetix.game.ulartangga;

public enum PlayMode {
    PLAY_WITH_ANDROID, PLAY_WITH_PLAYERS, PLAY_SERVER, PLAY_CLIENT
}
