package com.quatenex.anywhere;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quatenex.anywhere";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 142;
  public static final String VERSION_NAME = "2.4.0";
  public static final String MAPS_API_KEY = "YOUR_MAPS_API_KEY";
  public static final String PLACES_API_KEY = "YOUR_PLACES_API_KEY";
}
