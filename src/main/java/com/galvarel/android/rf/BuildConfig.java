package com.galvarel.android.rf;

/**
 * Automatically generated file. DO NOT MODIFY
 * Versi untuk flavour <code>obgyn</code>.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galvarel.android.rf.obgyn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "obgyn";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.2-mmobgyn";
}
