/*
 * Base event type: a level and a time, read by addEvent and encodeRecords.
 */
package com.beltevik.sdk.viewer.analytics;

public class ViewEvent {
     public int level;

    public int timestamp;
}
