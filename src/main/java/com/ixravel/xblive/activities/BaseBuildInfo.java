/*
 * Holds one public static, non-final message string.
 */
package com.ixravel.xblive.activities;

public class BaseBuildInfo {
    public static String TEST_MESSAGE = "I won't change with tinker patch!";
}
