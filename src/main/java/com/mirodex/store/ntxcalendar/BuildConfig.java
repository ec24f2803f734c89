package com.mirodex.store.ntxcalendar;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mirodex.store.ntxcalendar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "base";
  public static final int VERSION_CODE = 50;
  public static final String VERSION_NAME = "0.0.48";
  public static final String BASE64_ENCODED_PUBLIC_KEY = "null";
  public static final String GITHASH = "816ca6d";
  public static final long TIMESTAMP = 1722848538938L;
  public static final String SPECIAL_VERSION = "";
}
