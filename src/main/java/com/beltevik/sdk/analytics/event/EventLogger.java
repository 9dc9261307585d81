package com.beltevik.sdk.analytics.event;

import com.beltevik.sdk.analytics.api.Analytics;

/**
 * Another name the app calls for {@link Analytics}.
 */
public final class EventLogger
{
  public static void log(String name, String value)
  {
    Analytics.logEvent(name, value);
  }
}
