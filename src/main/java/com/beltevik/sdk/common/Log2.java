/*
 * Static wrappers over android.util.Log in which the short and long names share a priority: d and
 * debug log at debug, log at info, w and warn at warn, and the three-argument error, e and
 * logException at error with the throwable.
 */
package com.beltevik.sdk.common;

import android.util.Log;

/**
 * The SDK's log. The calls without arguments are what is left of messages stripped from the
 * release build; they log nothing.
 */
public final class Log2 {

  /**
   * The instance accessor exists even though every method is static and reads no instance state.
   */
  private static final Log2 INSTANCE = new Log2();

  public static Log2 getInstance() {
    return INSTANCE;
  }

  public static void d(String tag, String message) {
    Log.d(tag, message);
  }

  public static void debug(String tag, String message) {
    Log.d(tag, message);
  }

  public static void log(String tag, String message) {
    Log.i(tag, message);
  }

  public static void w(String tag, String message) {
    Log.w(tag, message);
  }

  public static void warn(String tag, String message) {
    Log.w(tag, message);
  }

  public static void error(String tag, String message) {
    Log.e(tag, message);
  }

  public static void error(String tag, String message, Throwable error) {
    Log.e(tag, message, error);
  }

  public static void e(String tag, String message, Throwable error) {
    Log.e(tag, message, error);
  }

  public static void logException(String tag, String message, Throwable error) {
    Log.e(tag, message, error);
  }

  public static void debug() {
  }

  public static void warn() {
  }

  public static void error() {
  }

  public static void i() {
  }

  public static void trace() {
  }

  public static void flush() {
  }
}
