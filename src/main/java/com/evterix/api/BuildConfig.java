package com.evterix.api;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.evterix.api";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "develop";

  public static final String BASE_URL = "https://alpha-platform.sample.example";


}
