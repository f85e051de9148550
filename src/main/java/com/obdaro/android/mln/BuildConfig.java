package com.obdaro.android.mln;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obdaro.id3269";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String APP_ID = "3269";
  public static final String MARKETPLACE_ID = "1";
  public static final String BUILD_DATE = "January 02 2018";
  public static final String FILE_PROVIDER = "com.obdaro.id3269.fileprovider";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "v4.27.0.10";
  public static final String APP_NAME = "Hurricane";
  public static final String APP_SHARE_LOCATION = "https://play.google.com/store/apps/details?id=com.obdaro.id3269";
  public static final Boolean APP_TINT_INVERTED = Boolean.parseBoolean("false");
  public static final String DEBUG_SENTRY_DSN = "";
  public static final Double DEFAULT_LATITUDE = 30.0686437d;
  public static final Double DEFAULT_LONGITUDE = -89.9281281d;
  public static final Boolean HAS_CUSTOM_PUSH_SOUND = Boolean.parseBoolean("false");
  public static final Boolean HAS_SPONSORED_SPLASH = Boolean.parseBoolean("false");
  public static final Boolean TEST_MODE = Boolean.parseBoolean("false");
  public static final Boolean TOOLED_MODE = Boolean.parseBoolean("false");
}
