/*
 * One view's data for the analytics encoder: flags, frame range, location, a state that a
 * view-count listener updates, and the accepted events, grouped by type with running counts and
 * level bounds. addEvent filters and orders events as they arrive, and
 * ViewlyticsTracker.encodeRecords reads the package-private fields.
 */
package com.beltevik.sdk.viewer.analytics;

import java.util.ArrayList;

public class ViewRecord {
    public long timestamp;
    public String id;
    public float rating = -1;

    int startFrame;
    int endFrame;

    ArrayList<ViewEvent> events = new ArrayList<>();
    /** The events are the frames of the view that count towards ViewLimits.minFrameCount. */
    final ArrayList<ViewEvent> frames = events;
    long start;

    double longitude, latitude;
    private float lastLevel = -1;

    int minLevel = -1;
    boolean anonymous = false;
    boolean tracked = false;
    int state = 0;
    boolean hasLocation = false;

    /**
     * Sizes of the three groups in events: SimpleViewEvents first, then DragEvents, then
     * PointEvents, so a reader can tell each event's type by its position.
     */
    int leadCount = 0;
    int midCount = 0;
    int tailCount = 0;
    int maxLevel = 0;

    /** The view's start, in ms; events give their time since then. */
    public long startTime;
    /** The view's end, in ms; 0 while the view goes on. */
    public long endTime;
    /** The frame shown, which FyuseDisplayControl keeps current for its events. */
    public float viewIndex;
    /** The fyuse viewed; its tilt counter goes by the same name. */
    public String fyuseId;
    String tiltCounterName;

    public ViewRecord(boolean anonymous, String id, long timestamp, int startFrame, int endFrame, boolean tracked) {
        this.anonymous = anonymous;
        this.tracked = tracked;
        this.timestamp = timestamp;
        this.startTime = timestamp;
        this.id = id;

        this.startFrame = startFrame;
        this.endFrame = endFrame;

        leadCount = 0;
        midCount = 0;
        tailCount = 0;
        maxLevel = 0;
        rating = -1;
        minLevel = -1;

        state = 0;

        // Only with tracking on and a handle registered for this id does state follow that
        // handle's count; encodeRecords writes state in 16 bits.
        if (ViewlyticsTracker.getInstance().isEnabled()) {
            ViewCounts.ViewHandle handle = ViewCounts.ViewRegistry.instance.get(id);
            if (handle != null) {
                handle.listener = new ViewCounts.ViewListener() {
                    @Override public void onCount(int count) {
                        ViewRecord.this.state = count;
                    }
                };
            }
        }
    }


    public final void addEvent(ViewEvent event) {
        // Negative levels are dropped, and so is a SimpleViewEvent at the level of the last
        // accepted event; other types pass at any non-negative level.
        if (event.level < 0 || (event instanceof SimpleViewEvent && event.level == lastLevel)) return;

        lastLevel = event.level;

        if (maxLevel < event.level) maxLevel = event.level;
        // minLevel takes only the first accepted level, because later events find it non-negative.
        if (minLevel < 0) minLevel = event.level;

        if (event instanceof SimpleViewEvent) {
            // Inserting at the end of its group keeps arrival order within each group: Simple(3),
            // Drag(5), Simple(4) gives [S3, S4, D5].
            events.add(leadCount, event);
            leadCount++;
        } else if (event instanceof DragEvent) {
            events.add(leadCount + midCount, event);
            midCount++;
        } else if (event instanceof PointEvent) {
            events.add(leadCount + midCount + tailCount, event);
            tailCount++;
        }
    }

    public final boolean isClosed() {
        return endTime > 0;
    }

    public final boolean hasStarted() {
        return start > 0;
    }

    @Override
    public String toString() {
        return ViewRecord.class.getName() + "@" + id;
    }
}
