package com.beltevik.sdk.viewer.internal.request;

import android.graphics.drawable.Drawable;

/**
 * How a request loads. Options are copied before they change, once they are shared.
 */
public class RequestOptions<T extends RequestOptions<T>> implements Cloneable {

  /** A {@link #cacheStrategy}: fyuses loaded before are reused. */
  public static final int CACHE_MEMORY = 0;

  public boolean isLocked;
  public boolean isAutoCloneEnabled;
  public int priority;
  public int overrideWidth;
  public int overrideHeight;
  public boolean thumbnail;
  /**
   * Which fields were set, to merge options by: 2 thumbnail, 4 cacheStrategy, 8 priority, 16
   * errorFallback, 64 placeholder.
   */
  public int fields;
  /**
   * SingleRequest passes the engine true only for CACHE_MEMORY, which is also the default.
   */
  public int cacheStrategy = CACHE_MEMORY;
  public Drawable errorFallback;
  public Drawable placeholder;
  /** The fyuse goes to the target only once all of its frames are in. */
  public boolean download;

  /**
   * True when any bit of flag is set in fields: isSet(6, 4) is true, isSet(6, 8) is false.
   */
  public static boolean isSet(int fields, int flag) {
    return (fields & flag) != 0;
  }

  /**
   * @return an unlocked copy
   */
  @SuppressWarnings("unchecked")
  public T copy() {
    // clone is shallow, so the copy shares the placeholder and errorFallback drawables with the
    // original.
    try {
      T copy = (T) clone();
      // A copy starts unlocked, so it can be changed even when it was cloned from locked options.
      copy.isLocked = false;
      copy.isAutoCloneEnabled = false;
      return copy;
    } catch (CloneNotSupportedException e) {
      // Cannot happen, since this class implements Cloneable.
      throw new RuntimeException(e);
    }
  }

  @SuppressWarnings("unchecked")
  public T lock() {
    // Returns this, not a copy, so the call can be chained.
    isLocked = true;
    return (T) this;
  }
}
