package com.beltevik.sdk.common;

/**
 * The SDK's settings: the limits of view tracking, the upload rules of the view analytics and
 * the access token of its endpoint. Nothing fetches settings for the SDK here, so it runs on
 * these defaults.
 */
public final class SdkConfig {

  private static final SdkConfig INSTANCE = new SdkConfig();

  /**
   * One shared, mutable instance: a change to the limits or the analytics config is seen by every
   * caller.
   */
  private final ViewLimits limits = new ViewLimits();
  private final AnalyticsConfig analyticsConfig = new AnalyticsConfig();

  public static SdkConfig getInstance() {
    return INSTANCE;
  }

  public ViewLimits getLimits() {
    return limits;
  }

  public AnalyticsConfig getAnalyticsConfig() {
    return analyticsConfig;
  }

  /**
   * The app gives the SDK no token of its own, so views go to the endpoint with an empty one.
   */
  public String getAccessToken() {
    return "";
  }

  /**
   * Views carry the device's last known location where the app may read it.
   */
  public static boolean isLocationEnabled() {
    // Always true here; the doc's condition on the app is left to whatever reads the location.
    return true;
  }

  /**
   * The SDK runs once it has the application it runs in.
   */
  public static boolean isActivated() {
    // False before the process has its application, e.g. in code that runs ahead of it.
    return FyuseSDK.getContext() != null;
  }
}
