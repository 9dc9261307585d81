package com.beltevik.sdk.viewer.analytics;

/**
 * A drag or two-finger pan on the view, by x and y pixels.
 */
public final class DragEvent extends ViewEvent {
    public float x;
    public float y;

    public DragEvent(int level, int time, float x, float y) {
        this.level = level;
        this.timestamp = time;
        this.x = x;
        this.y = y;
    }
}
