package com.beltevik.sdk.analytics.api;

import com.beltevik.sdk.common.internal.analytics.AnalyticsEvent;
import com.beltevik.sdk.common.internal.analytics.EventDispatcher;

/**
 * App-facing analytics: logs named events with a value. The app's other event facades come here.
 */
public final class Analytics
{
  public static AnalyticsEvent createEvent(String name)
  {
    // The value starts null; logEvent sets it on the event afterwards.
    return new AnalyticsEvent(name, null);
  }

  public static void logEvent(String name)
  {
    // A null value logs the event without one.
    logEvent(name, null);
  }

  public static void logEvent(String name, String value)
  {
    AnalyticsEvent event = createEvent(name);
    event.value = value;
    // Every event facade of the app ends in this one shared dispatcher.
    EventDispatcher.instance.dispatch(event);
  }
}
