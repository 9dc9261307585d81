package com.beltevik.sdk.core.analytics;

import com.beltevik.sdk.analytics.api.Analytics;

/**
 * Another name the app calls for {@link Analytics}.
 */
public final class AnalyticsLogger
{
  public static void logEvent(String name)
  {
    Analytics.logEvent(name);
  }
}
