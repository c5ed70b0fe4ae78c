package tv.de.iboplayer;

/**
 * Автоматически сгенерированный класс. Не изменяйте.
 */
public final class BuildConfig {
  // Поля из build type: release
  public static final String APPLICATION_ID = "tv.de.iboplayer";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final int VERSION_CODE = 20026;
  public static final String VERSION_NAME = "2.6";
}
