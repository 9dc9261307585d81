package com.beltevik.sdk.common;

/**
 * Limits of view tracking.
 */
public final class ViewLimits {

  /** Views with fewer events are not kept. */
  public int minFrameCount = 1;

  /**
   * Fixed at 100, as nothing here sets it.
   */
  private int maxQueueSize = 100;

  /**
   * @return how many ended views may wait for their upload
   */
  public int getMaxQueueSize() {
    return maxQueueSize;
  }
}
