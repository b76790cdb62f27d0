/*
 * Declares a class with no members; nothing in it runs.
 */
package com.ixravel.xblive.games.ly.view;

public class SimpleLYListPopWindow {
}
