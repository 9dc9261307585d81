package com.beltevik.sdk.analytics.tracking;

/**
 * Another name the app calls for {@link com.beltevik.sdk.analytics.api.Analytics}.
 */
public final class Analytics
{
  public static void trackEvent(String name)
  {
    com.beltevik.sdk.analytics.api.Analytics.logEvent(name);
  }
}
