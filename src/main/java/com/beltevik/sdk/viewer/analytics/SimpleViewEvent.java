/*
 * An event with only a level and a time, both set on construction.
 */
package com.beltevik.sdk.viewer.analytics;

public final class SimpleViewEvent extends ViewEvent {
    public SimpleViewEvent(int level, int time) {
        this.level = level;
        this.timestamp = time;
    }
}
