package com.beltevik.sdk.viewer.internal.util;

import android.os.Looper;

public final class Util {

  /**
   * Requests start on the main thread, where their targets are views.
   */
  public static void assertMainThread() {
    // Compares loopers, so a background thread with a looper of its own fails too.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new IllegalArgumentException("You must call this method on the main thread");
    }
  }
}
