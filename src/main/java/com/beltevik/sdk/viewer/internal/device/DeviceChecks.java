package com.beltevik.sdk.viewer.internal.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Whether the device can drive the viewer's motion smoothing: that takes a gyroscope.
 */
public final class DeviceChecks {

  public static boolean isSupported(Context context) {
    SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    return sensors != null && sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
  }
}
