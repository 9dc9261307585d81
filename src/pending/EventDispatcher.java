/*
 * Temporary, from the app issue: the dispatcher that the app's settings screen hands its event to,
 * with only what it uses. The analytics issue replaces it with the SDK's own.
 */
package com.beltevik.sdk.common.internal.analytics.dispatch;

import com.beltevik.sdk.analytics.api.Analytics;
import com.beltevik.sdk.common.internal.analytics.AnalyticsEvent;

public final class EventDispatcher {
  public static final EventDispatcher instance = new EventDispatcher();

  public void dispatch(AnalyticsEvent event) {
    Analytics.logEvent(event.type, event.value);
  }
}
