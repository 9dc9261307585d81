package com.beltevik.sdk.viewer.internal.load.model;

import com.beltevik.sdk.common.FyuseDescriptor;
import com.beltevik.sdk.viewer.encode.RemoteFyuse;
import com.beltevik.sdk.viewer.internal.FyuseCache;

/**
 * Makes the fyuse of a descriptor: its frames are on the content server and load when
 * {@link Fyuse#load()} is called.
 */
public final class FyuseFactory {

  /**
   * @param useCache whether the caller looked in the cache first; the new fyuse is not put there,
   *     the caller does that
   */
  public static Fyuse create(FyuseDescriptor descriptor, boolean useCache, FyuseCache cache) {
    // Every descriptor gives a RemoteFyuse; useCache is not read here.
    return new RemoteFyuse(descriptor, cache);
  }
}
