/*
 * Singleton that reuses the gyroscope provider's warm-up, smoothing and timing but registers the
 * accelerometer and tags its samples with rate 2.
 */
package com.beltevik.sdk.viewer.motion;

import android.hardware.Sensor;

public final class AccelerometerProvider extends GyroscopeProvider {

    private static AccelerometerProvider instance;

    private AccelerometerProvider() {
        super();
        data.rate = 2;
    }
    public static synchronized MotionSource getInstance() {
        if (instance == null) instance = new AccelerometerProvider();
        return instance;
    }

    @Override
    public final int getType() {
        return  Sensor.TYPE_ACCELEROMETER;
    }
}
