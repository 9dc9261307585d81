package com.beltevik.sdk.viewer.analytics;

/**
 * A pinch on the view: a point and a zoom scale.
 */
public final class PointEvent extends ViewEvent {
    public float x;
    public float y;
    public float scale;

    public PointEvent(int level, int time, float x, float y, float scale) {
        this.level = level;
        this.timestamp = time;
        this.x = x;
        this.y = y;
        this.scale = scale;
    }
}
