/*
 * Temporary, from the app issue: stands in for src/main/java/.../viewer/analytics/ViewTracker.java
 * (on the exclude list until the analytics issue) with the one member the app's screens call.
 * The analytics issue deletes it once the real one compiles.
 */
package com.beltevik.sdk.viewer.analytics;

public class ViewTracker {
  private static String tag;

  public static void setTag(String name) {
    ViewTracker.tag = name;
  }
}
