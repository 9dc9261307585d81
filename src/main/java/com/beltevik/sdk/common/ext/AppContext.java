package com.beltevik.sdk.common.ext;

import android.content.Context;

import com.beltevik.sdk.common.FyuseSDK;

/**
 * The application context, for code that has none at hand.
 */
public final class AppContext {

  public static Context get() {
    // Null until the process has its application, as FyuseSDK.getContext gives it.
    return FyuseSDK.getContext();
  }
}
