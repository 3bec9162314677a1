package com.dorraria.onemini;

/**
 * Automatic generated - do not modify!
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorraria.onemini";
  public static final String FLAVOR = "dorraria";
  public static final int VERSION_CODE = 623;
  public static final String VERSION_NAME = "1.2.3";
  public static final String BUILD_TYPE = "release";
  public static final String SERVICE_API = "https://api.vendor.example";
}
