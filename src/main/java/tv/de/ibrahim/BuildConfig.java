package tv.de.ibrahim;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "tv.de.ibrahim";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20027;
  public static final String VERSION_NAME = "2.7";
}
