package com.beltevik.sdk.common.ext;

import java.io.File;

/**
 * A cache entry for a file.
 */
public abstract class FileCacheBase {

  protected int cacheType;
  protected boolean loaded;
  protected final File file;

  protected FileCacheBase(File file) {
    this.file = file;
  }

  protected abstract long getLength();

  protected abstract boolean isSeekable();

  /**
   * @param source   one of {@link com.beltevik.sdk.common.Cache.Source}
   * @param priority one of {@link com.beltevik.sdk.common.Cache.Priority}
   * @return true once the entry is loaded
   */
  public boolean tryLoad(int source, int priority) {
    // source and priority are not read: the entry counts as loaded once its file exists and is
    // non-empty.
    loaded = isValid();
    return loaded;
  }

  public boolean isValid() {
    return FileOps.isValidFile(file);
  }
}
