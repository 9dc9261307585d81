package com.beltevik.sdk.core.analytics;

import com.beltevik.sdk.analytics.api.Analytics;

/**
 * The app's events under another name; they go to {@link Analytics}.
 */
public final class AnalyticsLogger
{
  public static void logEvent(String name)
  {
    // Forwards the name unchanged.
    Analytics.logEvent(name);
  }
}
