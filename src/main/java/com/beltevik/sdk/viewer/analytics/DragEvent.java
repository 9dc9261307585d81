package com.beltevik.sdk.viewer.analytics;

/**
 * A drag by (x, y) while the frame of the level was shown.
 */
public final class DragEvent extends ViewEvent {
    public float x;
    public float y;

    public DragEvent(int level, int time, float x, float y) {
        this.level = level;
        // Stored as given; the caller picks the unit.
        this.timestamp = time;
        this.x = x;
        this.y = y;
    }
}
