package com.beltevik.sdk.analytics.api;

import android.util.Log;

import com.beltevik.sdk.common.internal.analytics.AnalyticsEvent;

/**
 * App-facing analytics: logs named events with a value.
 */
public final class Analytics
{
  public static void logEvent(String name, String value)
  {
    Log.d("Analytics", name + ": " + value);
  }

  public static void logEvent(String name)
  {
    logEvent(name, null);
  }

  public static AnalyticsEvent createEvent(String name)
  {
    return new AnalyticsEvent(name);
  }
}
