package com.britetia.xpandservice;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.britetia.xpandservice";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "5.0.0";
  public static final String CSM_VERSION = "1.0.0";
  public static final String DM_VERSION = "5.0.0";
  public static final String DR_VERSION = "1.0.0";
}
