/*
 * Feeds smoothed sensor readings into the shared motion pipeline. Each sensor registration gets a
 * fresh listener, which seeds the filter from 21 warm-up samples. After that it low-pass filters
 * each reading, stamps the time delta and hands the filtered array to processValues.
 */
package com.beltevik.sdk.viewer.motion;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class GyroscopeProvider extends MotionProvider {

    private static GyroscopeProvider instance;
    /**
     * Weight of each new reading: 1 passes raw values, and 0.25 moves a filtered 0 toward a
     * reading of 4 by 1.
     */
    private float smoothing = 1;
    private long lastTimestamp = 0;
    /**
     * Each provider's own, so the accelerometer one filters apart from the gyroscope.
     */
    private float[] filteredValues = new float[3];
    private static int warmupSamples = 20;

    public static synchronized MotionSource getInstance() {
        if (instance == null) instance = new GyroscopeProvider();
        return instance;
    }

    @Override
    public final void setSmoothing(float value) {
        smoothing = value;
    }

    @Override
    public int getType() {
        return Sensor.TYPE_GYROSCOPE;
    }

    @Override
    public final void stop() {
        super.stop();
        lastTimestamp = 0;
    }

    @Override
    protected final SensorEventListener createListener() {
        return new GyroListener();
    }

    private final class GyroListener extends SensorListener {

        private GyroscopeProvider owner;
        private long sampleCount = 0;
        private boolean first = true;

        private GyroListener() {
            super();
            owner = GyroscopeProvider.this;
        }

        @Override
        public final void onSensorChanged(SensorEvent event) {
            if (sampleCount > warmupSamples) {
                if (filteredValues != null) {
                    for (int i = 0; i < event.values.length; i++) {
                        filteredValues[i] += owner.smoothing * (event.values[i] - filteredValues[i]);
                    }
                }

                sampleCount++;

                // The first sample after warm-up or stop only stores a timestamp; data.ready turns
                // true at the first measured delta.
                if (owner.lastTimestamp == 0) {
                    owner.lastTimestamp = event.timestamp;
                } else {

                    long ts = event.timestamp;
                    owner.data.timestamp = ts;
                    // Nanoseconds to seconds, e.g. 5,000,000 ns apart gives 0.005.
                    owner.data.deltaTime = ((double)ts - owner.lastTimestamp) / (1000 * 1000 * 1000.0);
                    owner.lastTimestamp = ts;
                    if (first) {
                        owner.data.ready = true;
                        first = false;
                    }
                    // Passes the filter array itself, so data.values keeps changing with later
                    // samples.
                    processValues(filteredValues);
                }

            } else {
                owner.lastTimestamp = 0;
                System.arraycopy(event.values, 0, filteredValues, 0, event.values.length);
                sampleCount++;
            }
        }
    }
}
