/*
 * Analytics VIEW event for one displayed fyuse, serialized as short keyed params. It carries the
 * view size, the resolution and a device classification, plus two extra identifiers that
 * ViewTracker fills only for unknown devices.
 */
package com.beltevik.sdk.viewer.analytics;

import com.beltevik.sdk.common.internal.analytics.AnalyticsEvent;

public final class ViewEvent2 extends AnalyticsEvent {

    private String target; // tg

    public String viewSize; // vs

    public int resolution; // res

    public String orientation; // ori

    /*
        The device identifier
     */
    public String order; // ord

    /*
    Values can be:
    1 - Known device
    2 - Token matched without a known device
    3 - Unknown device
    */
    public int deviceType; // typ

    ViewEvent2() {}

    public ViewEvent2(String fyuseId, String tag) {
        super("VIEW", fyuseId);
        this.target = tag;
    }

    /**
     * Joins the parts with underscores, e.g. VIEW, abc and 2 give VIEW_abc_2; ViewTracker.endView
     * rebuilds a key from the same parts to end the started event.
     */
    static String buildKey(String evtType, String id, int res) {
        char sep = '_';
        return evtType + sep + id + sep + res;
    }

    @Override
    public final String getKey() {
        return ViewEvent2.buildKey(this.type, this.id, this.resolution);
    }

    @Override
    protected final void appendParams(StringBuilder sb) {
        if (this.viewSize != null) appendParam(sb, "vs", this.viewSize);
        if (this.resolution > 0) appendParam(sb, "res", this.resolution);
        if (this.orientation != null) appendParam(sb, "ori", this.orientation);
        if (this.order != null) appendParam(sb, "ord", this.order);
        if (this.target != null) appendParam(sb, "tg", this.target);
        // typ is always written, so an unset deviceType goes out as 0. The other params are
        // skipped when null or, for res, when not positive.
        appendParam(sb, "typ", this.deviceType);
    }

    @Override
    public final String toString() {
        return '[' + type + ", " + id + ", " + deviceType + ", " + time + ']';
    }
}
