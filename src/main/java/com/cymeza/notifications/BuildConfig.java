package com.cymeza.notifications;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.cymeza.notifications";
  public static final String BUILD_TYPE = "debug";
}
