package com.beltevik.sdk.viewer.internal.device;

import android.content.Context;

import com.beltevik.sdk.viewer.internal.util.SensorUtils;

/**
 * Device checks for the app's settings.
 */
public final class DeviceChecks {

  /** True where the viewer follows the gyroscope, whose smoothing the settings then offer. */
  public static boolean isSupported(Context context) {
    // Checked on every call; the result is not kept.
    return SensorUtils.hasGyroscope(context);
  }
}
