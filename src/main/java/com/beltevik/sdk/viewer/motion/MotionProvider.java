/*
 * Registers a platform sensor per provider and passes readings to a DataListener, changing the
 * sampling period as activity changes. All providers share one handler thread, started by the
 * first constructor, and sensor callbacks run on it. setListener registers at 15000 µs. setActive
 * switches between 200000 µs when active and 15000 µs when not. processValues moves to 75000 µs
 * after a long quiet stretch and goes back to 15000 µs on movement while inactive.
 */
package com.beltevik.sdk.viewer.motion;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.beltevik.sdk.common.FyuseSDK;
import com.beltevik.sdk.viewer.DataListener;

/**
 * Unified class for providing movement information
 */

public abstract class MotionProvider implements MotionSource {

    /**
     * One sensor thread shared by all providers, running at urgent display priority, the process
     * priority that Java's maximum thread priority stands for.
     */
    private static HandlerThread thread = new HandlerThread("MotionProvider",
            Process.THREAD_PRIORITY_URGENT_DISPLAY);
    /**
     * Set with the thread and passed to every registration, so callbacks arrive on that thread.
     */
    private static Handler handler = null;

    private int idleCount = 0;
    /**
     * Set whenever a 200000 or 75000 µs period is registered and cleared on a return to 15000 µs.
     */
    private boolean highRate = false;
    private boolean active = false;
    private DataListener listener;
    final MotionData data = new MotionData();

    /**
     * -1 means nothing is registered, so any later request re-registers.
     */
    private int currentRate = -1;

    private SensorManager sensorManager;
    private SensorEventListener sensorListener;

    public MotionProvider() {
        super();
        // The shared sensor thread is started by the first provider
        if (!thread.isAlive()) {
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        // Without an SDK context, sensorManager stays null and every registration is skipped.
        if (FyuseSDK.getContext() != null) sensorManager = (SensorManager) FyuseSDK.getContext().getSystemService(Context.SENSOR_SERVICE);
    }

    private synchronized void registerSensor(int samplingRate) {
        // A repeated period is ignored. Otherwise the new listener is registered before the old
        // one is removed, and a negative period only removes the old one.
        if ((currentRate != samplingRate)) {

            currentRate = samplingRate;
            SensorEventListener oldListener = sensorListener;
            sensorListener = createListener();

            if (sensorManager != null) {
                if (samplingRate >= 0) {
                    sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(getType()), samplingRate, handler);
                }
                if (oldListener != null) {
                    sensorManager.unregisterListener(oldListener);
                }
            }
        }
    }

    @Override
    public void setSmoothing(float value) {

    }

    @Override
    public final void setListener(DataListener l) {
        listener = l;
        if (listener != null && thread.isAlive()) {
            registerSensor(15000);
        }
    }

    @Override
    public final void setActive(boolean value) {
        if (value != active) {
            active = value;
            if (active) {
                if (!highRate) {
                    highRate = true;
                    registerSensor(200000);
                }
            } else {
                highRate = false;
                registerSensor(15000);
            }
        }

    }

    @Override
    public void stop() {
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
            sensorListener = null;
        }
        listener = null;
        // Reset so the next setListener or setActive registers again even at the same period.
        currentRate = -1;
    }

    protected SensorEventListener createListener(){
        return new SensorListener();
    }

    //
    // Sensor Listener
    //
    class SensorListener implements SensorEventListener {

        private MotionProvider owner;

        SensorListener() {
            super();
            owner = MotionProvider.this;
        }

        final void processValues(float[] values) {

            // Stores the caller's array, not a copy.
            owner.data.values = values;
            final float motion =  Math.abs(values[0]) + Math.abs(values[1]) + Math.abs(values[2]);

            if (motion > 0.01f) {
                owner.idleCount = 0;
                if (owner.highRate && !owner.active) {
                    owner.highRate = false;
                    owner.registerSensor(15000);
                }
            }
            else {
                owner.idleCount++;
                // About 101 consecutive samples whose absolute values sum below 0.01 switch to
                // 75000 µs, nominally about 1.5 s at 15000 µs.
                if (owner.idleCount > 100) {
                    owner.idleCount = 0;
                    owner.highRate = true;
                    owner.registerSensor(75000);
                }
            }

            if (owner.listener != null) {
                owner.listener.onResult(owner.data);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}

        @Override
        public void onSensorChanged(SensorEvent event) {
            processValues(event.values);
        }
    }
}
