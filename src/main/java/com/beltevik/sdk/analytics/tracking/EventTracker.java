package com.beltevik.sdk.analytics.tracking;

import com.beltevik.sdk.analytics.api.Analytics;

/**
 * Another name the app calls for {@link Analytics}.
 */
public final class EventTracker
{
  public static void track(String name, String value)
  {
    Analytics.logEvent(name, value);
  }
}
