package com.zalnomex.pianohero;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalnomex.pianohero";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 110010803;
  public static final String VERSION_NAME = "1.08.03";
}
