package com.beltevik.sdk.analytics.events;

import com.beltevik.sdk.analytics.api.Analytics;

/**
 * The app's events under another name; they go to {@link Analytics}.
 */
public final class EventTracker
{
  public static void sendEvent(String name, String value)
  {
    // Only forwards; a null value logs the event without one.
    Analytics.logEvent(name, value);
  }
}
