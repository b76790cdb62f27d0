/*
 * Declares an empty class with no fields or methods.
 */
package com.ixravel.xblive.view;

public class LittleSicboBetView {
}
