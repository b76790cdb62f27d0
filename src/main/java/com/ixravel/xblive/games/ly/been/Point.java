/*
 * Mutable pair of public int coordinates with no behavior.
 */
package com.ixravel.xblive.games.ly.been;

public class Point {
    public int x;
    public int y;
}
