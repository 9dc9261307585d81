/*
 * Lazily created singleton that owns one motion source, the gyroscope provider if the device has a
 * gyroscope and the accelerometer provider otherwise. It relays that source's samples to every
 * registered DataListener through a single dispatcher. The source is given the dispatcher whenever
 * the listener list reaches exactly one entry, and it is stopped when the list becomes empty.
 * Adding and removing listeners is synchronized, and the copy-on-write list lets the dispatcher
 * iterate while listeners change.
 */
package com.beltevik.sdk.viewer;

import com.beltevik.sdk.common.FyuseSDK;
import com.beltevik.sdk.viewer.internal.util.SensorUtils;
import com.beltevik.sdk.viewer.motion.AccelerometerProvider;
import com.beltevik.sdk.viewer.motion.GyroscopeProvider;
import com.beltevik.sdk.viewer.motion.MotionData;
import com.beltevik.sdk.viewer.motion.MotionSource;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventLoop {
    private static EventLoop instance;
    private CopyOnWriteArrayList<DataListener> listeners;
    private DataListener dispatcher;
    private MotionSource source;

    private EventLoop() {
        // 维护一个线程安全的接收集合
        this.listeners = new CopyOnWriteArrayList<>();
        // 设置回调
        this.dispatcher = new DataListener() {
            @Override
            public final void onResult(MotionData result) {
                // Walks a snapshot of the copy-on-write list, so a listener added or removed
                // during dispatch takes effect from the next sample.
                Iterator<DataListener> iterator = EventLoop.this.listeners.iterator();

                while (iterator.hasNext()) {
                    DataListener l = iterator.next();
                    l.onResult(result);
                }
            }
        };

        // The source is chosen once, at construction, using the context FyuseSDK holds at the time
        // of the first getInstance call.
        if (SensorUtils.hasGyroscope(FyuseSDK.getContext())) {
            // 陀螺仪 或者 加速度计
            this.setSource(GyroscopeProvider.getInstance());
        } else {
            this.setSource(AccelerometerProvider.getInstance());
        }

    }

    public static EventLoop getInstance() {
        if (instance == null) {
            synchronized(EventLoop.class) {
                if (instance == null) {
                    instance = new EventLoop();
                }
            }
        }

        return instance;
    }

    /**
     * Does nothing while no source is set.
     */
    public static void setSmoothing(float value) {
        if (getInstance().source != null) {
            getInstance().source.setSmoothing(value);
        }

    }

    private void setSource(MotionSource source) {
        if (this.source != null) {
            this.source.stop();
        }

        this.source = source;
        // Passing null adds nobody but reruns the size check, so a new source gets the dispatcher
        // if exactly one listener is already registered.
        this.addListener(null);
    }

    /**
     * 第一个监听者加入时，将 dispatcher 设置给传感器
     */
    public final synchronized void addListener(DataListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

        // Runs after every add, and only the step to exactly one listener hands over the
        // dispatcher. After removeListener empties the list and stops the source, the next add
        // sets the dispatcher again. With two or more listeners it was already set.
        if (this.listeners.size() == 1) {
            this.source.setListener(this.dispatcher);
        }

    }

    /**
     * 设置状态
     */
    public final void setGestureActive(boolean isActive) {
        this.source.setActive(isActive);
    }

    public final synchronized int getMode() {
        return this.source.getType();
    }

    public final synchronized void removeListener(DataListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }

        // Stops the source when the list is empty, even when the listener passed in was null or
        // not registered.
        if (this.listeners.isEmpty()) {
            this.source.stop();
        }

    }
}
