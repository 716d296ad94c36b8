package com.solrinix.mrjforms;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solrinix.mrjforms";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.38.31";
  public static final int VERSION_CODE = 53831;
}
