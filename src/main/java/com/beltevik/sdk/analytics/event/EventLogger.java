package com.beltevik.sdk.analytics.event;

import com.beltevik.sdk.analytics.api.Analytics;

/**
 * The app's events under another name; they go to {@link Analytics}.
 */
public final class EventLogger
{
  public static void log(String name, String value)
  {
    // Only forwards; a null value logs the event without one.
    Analytics.logEvent(name, value);
  }
}
