package com.beltevik.sdk.viewer.internal.load;

/**
 * Where loaded data comes from.
 */
public enum LoadState {
  LOCAL,
  /** Made from a descriptor already at hand. */
  DESCRIPTOR
}
