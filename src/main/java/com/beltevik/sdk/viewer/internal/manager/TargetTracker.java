package com.beltevik.sdk.viewer.internal.manager;

import com.beltevik.sdk.viewer.texture.TextureLoader;

import java.util.HashSet;
import java.util.Set;

/**
 * The targets of one request manager.
 */
public final class TargetTracker {

  /**
   * A HashSet: adding a target twice keeps one entry, and the set takes no lock of its own.
   */
  public final Set<TextureLoader> targets = new HashSet<>();
}
