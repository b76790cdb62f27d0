/*
 * Declares one abstract method, getLenght, for subclasses to report a length.
 */
package com.ixravel.xblive.games.ly.been.response;

public abstract class BaseStuct {
    public abstract int getLenght();
}
