package com.beltevik.sdk.analytics.event;

import com.beltevik.sdk.analytics.api.Analytics;

/**
 * The app's events under another name; they go to {@link Analytics}.
 */
public final class EventTracker
{
  public static void track(String name)
  {
    // Only forwards; the event is logged with a null value.
    Analytics.logEvent(name);
  }
}
