/*
 * Static helper that raises an IllegalStateException carrying the caller's message.
 */
package com.ixravel.xblive.games.ly.utils;

public class ExceptionThrower
{
    final ExceptionThrower self = this;

    public static void throwIllegalStateException(String message)
    {
        throw new IllegalStateException(message);
    }
}
