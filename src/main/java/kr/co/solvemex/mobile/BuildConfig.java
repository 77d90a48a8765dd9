package kr.co.solvemex.mobile;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "kr.co.solvemex.mobile";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.6.6";
  public static final int VERSION_CODE = 129;
}
