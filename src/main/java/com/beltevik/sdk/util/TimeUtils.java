/*
 * Reads System.nanoTime and turns nanosecond spans into milliseconds.
 */
package com.beltevik.sdk.util;

/**
 * Timing on the monotonic clock.
 */
public final class TimeUtils {

  public static long nowNanos() {
    return System.nanoTime();
  }

  public static double millisBetween(long startNanos, long endNanos) {
    return (endNanos - startNanos) / 1e6;
  }

  /**
   * Integer division truncates, so 1,999,999 ns gives 1.
   */
  public static long elapsedMillis(long startNanos) {
    return (System.nanoTime() - startNanos) / 1000000L;
  }
}
