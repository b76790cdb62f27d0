package com.ixravel.xblive.games.ly.helper;

/**
 * The three connection states, ordered from Disconnected to Connected.
 */
public enum State
{
    /**
     * Disconnect state
     */
    Disconnected,
    /**
     * Try to connect state
     */
    Connecting,
    /**
     * Connected state
     */
    Connected
}
