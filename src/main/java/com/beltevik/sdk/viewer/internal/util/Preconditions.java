/*
 * Hands a non-null argument straight back and throws NullPointerException on null.
 */
package com.beltevik.sdk.viewer.internal.util;

/**
 * Argument checks.
 */
public final class Preconditions {

  public static <T> T checkNotNull(T arg) {
    if (arg == null) {
      throw new NullPointerException("Argument must not be null");
    }
    return arg;
  }
}
