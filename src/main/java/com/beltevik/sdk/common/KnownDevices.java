package com.beltevik.sdk.common;

/**
 * Ids of the devices whose fyuses count as from a known device; this build knows none.
 */
public final class KnownDevices {

  public static String[] list() {
    // Empty, so no device id matches and no fyuse counts as from a known device.
    return new String[0];
  }
}
