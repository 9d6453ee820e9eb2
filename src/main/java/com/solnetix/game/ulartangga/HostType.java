/*
 * Kind of roller per seat; TurnTimer starts the roll itself for a HOST_ANDROID seat when its turn
 * comes.
 */
package com.solnetix.game.ulartangga;

/**
 * Who rolls for a seat: a person on this device, Android itself, the hosting device or a joined
 * device.
 */
public enum HostType {
    HOST_HUMAN, HOST_ANDROID, HOST_SERVER, HOST_CLIENT
}
