/*
 * Temporary, from the app issue: stands in for src/main/java/.../viewer/EventLoop.java (on the
 * exclude list until the view issue's motion classes compile) with the one member the app's
 * settings screen calls. The view issue deletes it with the other files of src/pending.
 */
package com.beltevik.sdk.viewer;

public class EventLoop {

  public static void setZoom(float value) {
  }
}
