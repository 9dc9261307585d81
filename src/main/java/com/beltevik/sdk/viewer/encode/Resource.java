package com.beltevik.sdk.viewer.encode;

/**
 * A resource interface that wraps a particular type.
 *
 * @param <Z> The type wrapped by this resource
 */
public interface Resource<Z> {
  /**
   * Returns the wrapped value.
   */
  Z get();

  int getSize();

  /**
   * Releases the wrapped value; callers should not use get() afterwards.
   */
  void recycle();

  boolean isReady();
}
