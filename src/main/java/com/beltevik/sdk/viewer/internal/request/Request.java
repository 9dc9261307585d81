package com.beltevik.sdk.viewer.internal.request;

/**
 * A request to load a model into a target; a target keeps the request that loads into it.
 */
public interface Request {

  /**
   * Starts loading; the result goes to the target on the main thread.
   */
  void begin();

  /**
   * Drops the request: results that still come are ignored and the target is cleared.
   */
  void clear();
}
