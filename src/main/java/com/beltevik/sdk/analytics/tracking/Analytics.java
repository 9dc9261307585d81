package com.beltevik.sdk.analytics.tracking;

/**
 * The app's events under another name; they go to
 * {@link com.beltevik.sdk.analytics.api.Analytics}.
 */
public final class Analytics
{
  public static void trackEvent(String name)
  {
    // Only forwards; the event is logged with a null value.
    com.beltevik.sdk.analytics.api.Analytics.logEvent(name);
  }
}
