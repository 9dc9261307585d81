/*
 * Contract for a motion feed: sensor type, stop, smoothing, result listener and an active switch.
 */
package com.beltevik.sdk.viewer.motion;

import com.beltevik.sdk.viewer.DataListener;

/**
 * Source of motion sensor data.
 */
public interface MotionSource {
    int getType();
    void stop();
    void setSmoothing(float value);
    void setListener(DataListener listener);
    void setActive(boolean active);
}
