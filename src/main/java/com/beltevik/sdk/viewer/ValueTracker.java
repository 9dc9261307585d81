/*
 * Counts back-and-forth swings in a stream of integer values and reports each to the named tilt
 * counter. attach must come first: it flushes the previous counter, binds the new one and resets
 * all tracking state, while stop flushes the current one. The first update after attach only
 * records a baseline; later updates accumulate change and fire once a swing reaches a threshold
 * derived from the rate.
 */
package com.beltevik.sdk.viewer;

import com.beltevik.sdk.viewer.analytics.TiltCounters;

final public class ValueTracker {

    private static final class TrackState {
        public static final int IDLE = 1;
        public static final int RISING = 2;
        public static final int FALLING = 3;

        protected TrackState() {
        }
    }

    private int lastValue = 0;
    /**
     * Net change since the last fire or reversal; its sign at a fire picks the next state.
     */
    private int accumulator = 0;
    private int state = TrackState.IDLE;
    private boolean active;
    private int peak;
    private int trough;
    private boolean hasPeak;
    private boolean hasTrough;

    private TiltCounters.TiltCounter tracker;

    public final void stop() {
        TiltCounters.InstanceHolder.instance.flushCounter(tracker);
    }
    public final void update(int v, int rate) {

        if (active) {

           // Until the first fire, the spread between the highest and lowest values seen also
           // counts as a swing.
           if (state == TrackState.IDLE) {
               if (!hasPeak) {
                   peak =  v;
                   hasPeak = true;
               } else {
                   peak = Math.max(peak, v);
               }
               if (!hasTrough) {
                   trough = v;
                   hasTrough = true;
               } else {
                   trough = Math.min(trough, v);
               }
           }
           if ((state == TrackState.IDLE) && (lastValue != v)) {
               accumulator += (v - lastValue);
           }
           else if (lastValue < v) {
               if (state == TrackState.FALLING) accumulator = 0;
               else if (state == TrackState.RISING) {
                   accumulator += (v - lastValue);
               }
           } else if (lastValue > v) {
               if (state == TrackState.RISING) accumulator = 0;
               else if (state == TrackState.FALLING) {
                   accumulator += (v - lastValue);
               }
           }

           // ceil(0.8 × rate) capped at 10, or 10 when the rate is not positive; e.g. rate 2 gives
           // 2, so a change of 1 fires, and rate 5 gives 4.
           final int rangeTransition = (rate > 0) ? (int) Math.min(10, Math.ceil((float) rate * 0.8f)) : 10;
           if ((Math.abs(accumulator) + 1 >= rangeTransition) ||
                   ((state == TrackState.IDLE) && (peak - trough + 1 >= rangeTransition))) {

               // Transition
               state = (accumulator < 0) ? TrackState.RISING : TrackState.FALLING;

               // Fire
               tracker.count++;
               tracker.secondaryCount++;
               if (tracker.errorListener != null) {
                   tracker.errorListener.onCountChanged(tracker.secondaryCount);
               }
               if (tracker.listener != null) {
                   tracker.listener.onCountChanged(tracker.secondaryCount);
               }

               // The counter is flushed once ten counts build up; stop and attach flush the rest.
               if (tracker.count >= 10) {
                   tracker.flush();
               }
               accumulator = 0;
               active = false;

               peak = 0;
               trough = 0;
               hasPeak = false;
               hasTrough = false;
           }

           lastValue = v;
        }
        lastValue = v;
        active = true;

    }

    public final void attach(String counter) {
        TiltCounters counters = TiltCounters.InstanceHolder.instance;
        counters.flushCounter(tracker);
        tracker = counters.getCounter(counter);
        lastValue = 0;
        accumulator = 0;
        state = TrackState.IDLE;
        active = false;
        peak = 0;
        trough = 0;
        hasTrough = false;
        hasPeak = false;
    }
}
