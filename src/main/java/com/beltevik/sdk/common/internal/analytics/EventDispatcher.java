package com.beltevik.sdk.common.internal.analytics;

import com.beltevik.sdk.common.Log2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Takes the events of the SDK and the app. They go to the log: this build has no endpoint for
 * them (the view sessions go to the view analytics, ViewlyticsTracker).
 */
public final class EventDispatcher {

  private static final String TAG = "Analytics";

  /** The same instance; made by the outer class, so that either class may be loaded first. */
  public static final class InstanceHolder {
    public static final EventDispatcher instance = EventDispatcher.instance;
  }

  public static final EventDispatcher instance = new EventDispatcher();

  /**
   * A concurrent map, so start and end may come from different threads; restarting a key replaces
   * its event.
   */
  private final Map<String, AnalyticsEvent> started = new ConcurrentHashMap<>();

  /**
   * Starts a timed event; {@link #end} with its key records it with its length.
   */
  public void start(AnalyticsEvent event) {
    started.put(event.getKey(), event);
  }

  /**
   * Ends the timed event of this key; a key that was not started is ignored.
   */
  public void end(String key) {
    AnalyticsEvent event = started.remove(key);
    if (event != null) {
      // d is the time since the event's start in ms: started at 1000 and ended at 1250 gives
      // d=250.
      Log2.d(TAG, event.describe() + "&d=" + (System.currentTimeMillis() - event.time));
    }
  }

  public void record(AnalyticsEvent event) {
    Log2.d(TAG, event.describe());
  }

  public void dispatch(AnalyticsEvent event) {
    // Like record, this only logs.
    record(event);
  }
}
