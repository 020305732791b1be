package org.zalrovan.hairtrimmerprank;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.zalrovan.hairtrimmerprank";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20701;
  public static final String VERSION_NAME = "2.0.7";
}
