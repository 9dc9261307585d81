package com.beltevik.sdk.viewer.internal.load.model;

import java.io.File;

/**
 * Identifies the data of a model: a fyuse id, a file of one fyuse, or a file of a remote fyuse.
 */
public final class FyuseKey {

  private final String key;

  public FyuseKey(String key) {
    this.key = key;
  }

  public FyuseKey(File file) {
    // The absolute path makes a relative and an absolute File of one file equal.
    this(file.getAbsolutePath());
  }

  @Override
  public boolean equals(Object o) {
    // Equal by text alone, so a file key and an id key with the same text match.
    return o instanceof FyuseKey && key.equals(((FyuseKey) o).key);
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return key;
  }
}
