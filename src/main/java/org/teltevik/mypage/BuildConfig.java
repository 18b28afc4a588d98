package org.teltevik.mypage;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.teltevik.mypage";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 151;
  public static final String VERSION_NAME = "1.202607290";
}
