package com.beltevik.sdk.common.ext;

/**
 * The SDK's file settings.
 */
public final class Settings {

  /**
   * @return the store fyuse files are read with
   */
  public static FileStore get() {
    // Every call returns the one FyuseStorage instance.
    return FyuseStorage.getInstance();
  }
}
