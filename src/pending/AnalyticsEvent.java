/*
 * Temporary, from the app issue: the analytics event that the app's settings screen fills and
 * dispatches, with only what it uses. The analytics issue replaces it with the SDK's own.
 */
package com.beltevik.sdk.common.internal.analytics;

public class AnalyticsEvent {
  public String type;
  public String value;

  public AnalyticsEvent(String type) {
    this.type = type;
  }
}
