package slots.galaxy.casino;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "slots.free.vegas.casino.cash.mania";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleHummer2First";
  public static final int VERSION_CODE = 115;
  public static final String VERSION_NAME = "1.15";
  public static final String FLAVOR_platform = "google";
  public static final String FLAVOR_channel = "hummer2";
  public static final String FLAVOR_number = "first";
  public static final boolean VARIANT_QUERY_SKU_DETAILS = true;
}
