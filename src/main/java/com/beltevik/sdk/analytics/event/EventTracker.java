package com.beltevik.sdk.analytics.event;

import com.beltevik.sdk.analytics.api.Analytics;

/**
 * Another name the app calls for {@link Analytics}.
 */
public final class EventTracker
{
  public static void track(String name)
  {
    Analytics.logEvent(name);
  }
}
