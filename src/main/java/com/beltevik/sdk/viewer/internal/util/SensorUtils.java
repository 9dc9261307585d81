package com.beltevik.sdk.viewer.internal.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * What the device's sensors can do.
 */
public final class SensorUtils {

  /** The viewer follows the gyroscope where there is one, and the accelerometer otherwise. */
  public static boolean hasGyroscope(Context context) {
    // getSystemService can return null, which counts as no gyroscope.
    SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    return manager != null && manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
  }
}
