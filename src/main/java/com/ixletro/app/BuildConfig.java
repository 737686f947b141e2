package com.ixletro.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixletro.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "d";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "4.5";
}
