package com.beltevik.sdk.viewer.analytics;

/**
 * A zoom or pan to a point while the frame of the level was shown.
 */
public final class PointEvent extends ViewEvent {
    public float x;
    public float y;
    public float scale;

    public PointEvent(int level, int time, float x, float y, float scale) {
        this.level = level;
        // time is stored as given in timestamp; the caller picks the unit.
        this.timestamp = time;
        this.x = x;
        this.y = y;
        this.scale = scale;
    }
}
