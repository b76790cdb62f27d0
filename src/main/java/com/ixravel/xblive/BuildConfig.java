package com.ixravel.xblive;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixravel.xblive";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 63;
  public static final String VERSION_NAME = "1.1.3";
  public static final String MESSAGE = "I am the base apk";
  public static final String PLATFORM = "all";
  public static final String CLIENTVERSION = "xhblive3";
}
