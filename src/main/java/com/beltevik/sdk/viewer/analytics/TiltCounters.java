/*
 * Keeps one shared, name-keyed cache of tilt counters. Callers get or create a counter by name and
 * bump its public count. flushCounter then sends any nonzero count as a TILT event through
 * ViewTracker and drops the counter from the cache. Map access goes through the synchronized
 * getCounter and flushCounter, but the counter fields themselves are not guarded.
 */
package com.beltevik.sdk.viewer.analytics;

import java.util.HashMap;
import java.util.Map;

import com.beltevik.sdk.common.Log2;

/*
* A cache of tilt counters keyed by name.
* Note: make sure you flush the counter so its tilts get recorded.
* */
public final class TiltCounters {

    /**
     * Holder idiom: the single TiltCounters is created when InstanceHolder is first touched.
     */
    public static final class InstanceHolder {
        public static final TiltCounters instance = new TiltCounters();
    }


    private Map<String, TiltCounter> counters = new HashMap<>();

    public interface CountCallback {
        void onCountChanged(int count);
    }

    public static final class TiltCounter {

        String tiltName;
        public CountCallback listener;
        public CountCallback errorListener;

        public int count = 0;
        public int secondaryCount = 0;

        TiltCounter(String name) {
            this.tiltName = name;
        }


        /**
         * Records only a nonzero count, then resets it to zero, so a second flush sends nothing;
         * secondaryCount is left as is.
         */
        public final void flush() {
            if (this.count != 0) {
                ViewTracker.recordTilt(tiltName, count);
                count = 0;
            }
        }

        @Override
        public final String toString() {
            return "[" + this.tiltName + "," + this.count + "," + this.secondaryCount + "]";
        }
    }

    private TiltCounters() {}

    /**
     * Creates and caches a counter on the first request, so repeated calls with the same name
     * share one instance.
     */
    public final synchronized TiltCounter getCounter(String name) {
        TiltCounter tc = this.counters.get(name);
        if (tc == null) {
            tc = new TiltCounter(name);
            this.counters.put(name, tc);
        }
        return tc;
    }

    /**
     * A null counter is ignored. Removing the counter after the flush means a later getCounter for
     * the same name starts a fresh counter at zero.
     */
    public final synchronized void flushCounter(TiltCounter tc) {
        if (tc == null) {
            return;
        }
        new StringBuilder("Flush tilts counter: ").append(tc);
        Log2.getInstance();
        tc.flush();
        this.counters.remove(tc.tiltName);
    }
}
