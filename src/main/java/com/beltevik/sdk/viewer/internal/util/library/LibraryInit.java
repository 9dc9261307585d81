package com.beltevik.sdk.viewer.internal.util.library;

/**
 * Loads the native libraries the viewer needs, once per process.
 */
public final class LibraryInit {

  /**
   * Guarded by init's class lock; set only after loadLibrary returns, so a load that throws is
   * tried again on the next call.
   */
  private static boolean loaded;

  public static synchronized void init() {
    if (!loaded) {
      System.loadLibrary("vislib_jni");
      loaded = true;
    }
  }
}
