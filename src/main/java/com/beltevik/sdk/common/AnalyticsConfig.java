package com.beltevik.sdk.common;

/**
 * Whether views are tracked, and when they are uploaded on Wi-Fi and on mobile data: once more
 * than the interval (seconds) has passed since the last upload, or once the count of views wait.
 * Mode 1 uses the interval only, mode 2 the count only, any other mode both.
 */
public final class AnalyticsConfig {

  public boolean enabled = true;

  public int wifiUploadMode = 0;
  /**
   * On Wi-Fi: upload after 60 seconds, or once 5 views wait.
   */
  public int wifiUploadInterval = 60;
  public int wifiUploadCount = 5;

  public int mobileUploadMode = 0;
  /**
   * Mobile data waits longer: 600 seconds, or 20 views.
   */
  public int mobileUploadInterval = 600;
  public int mobileUploadCount = 20;
}
