package com.bravavik.newkabao;

/**
 * 用于存放版本信息，区分不同渠道
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.dcldtf";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "ForDebugI_Channel";
  public static final int VERSION_CODE = 903;
  public static final String VERSION_NAME = "9.0.3";
  // Fields from product flavor: ForDebugI_Channel
  public static final String FLAVOR_app = "I_Channel";
  public static final String FLAVOR_type = "ForDebug";
  public static final boolean PROJECT_IS_DEBUG = true;
}
