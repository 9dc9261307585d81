/*
 * Analytics event of type TILT that carries a tilt count and a tag and writes them as short keyed
 * params.
 */
package com.beltevik.sdk.viewer.analytics;

import com.beltevik.sdk.common.internal.analytics.AnalyticsEvent;

public final class TiltEvent extends AnalyticsEvent {

    private int tiltCount;

    private String tag;

    TiltEvent() {}

    public TiltEvent(String id, int tiltCount, String tag) {
        super("TILT", id);
        this.tiltCount = tiltCount;
        this.tag = tag;
    }

    @Override
    protected final void appendParams(StringBuilder sb) {
        // Both params are optional: a count of zero or less is left out, and so is a null tag.
        if (this.tiltCount > 0) appendParam(sb, "tc", this.tiltCount);
        if (this.tag != null) appendParam(sb, "tg", this.tag);
    }
}
