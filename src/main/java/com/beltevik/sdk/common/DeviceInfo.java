/*
 * A static cache that init fills once; both getters return null until init has run.
 */
package com.beltevik.sdk.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device's model and id.
 */
public final class DeviceInfo {

  private static String deviceId;
  private static String model;

  public static synchronized void init() {
    // model marks init as done, so later calls keep the first values, including a null id read
    // while there was no context.
    if (model == null) {
      model = Build.MODEL;
      Context context = FyuseSDK.getContext();
      deviceId = context != null
          ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : null;
    }
  }

  public static String getDeviceId() {
    return deviceId;
  }

  public static String getModel() {
    return model;
  }
}
