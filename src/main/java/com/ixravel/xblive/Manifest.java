/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.ixravel.xblive;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.ixravel.xblive.permission.JPUSH_MESSAGE";
  }
}
