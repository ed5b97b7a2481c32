package com.cymeza.mechlegion;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cymeza.mechlegion";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 31430;
  public static final String VERSION_NAME = "3.220.00";
}
