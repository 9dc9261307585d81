package com.beltevik.sdk.analytics.api;

import android.util.Log;

/**
 * App-facing analytics: logs named events with a value.
 */
public final class Analytics
{
  public static void logEvent(String name, String value)
  {
    Log.d("Analytics", name + ": " + value);
  }
}
