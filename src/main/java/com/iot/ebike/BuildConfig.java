/**
 * The build facts the code reads (an Android build generates this class).
 */
package com.iot.ebike;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
