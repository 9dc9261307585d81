package com.beltevik.sdk.viewer.encode;

/**
 * One step of loading a remote fyuse: its tween file, or one of its slices.
 */
interface SliceCallback {

  /**
   * Runs the step on the loading thread.
   *
   * @return false if the loading cannot go on
   */
  boolean start();

  /**
   * The loader stops at the first step whose start returns false.
   */
  void cancel();
}
