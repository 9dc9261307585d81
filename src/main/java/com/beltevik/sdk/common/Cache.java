package com.beltevik.sdk.common;

/**
 * Where a cached entry comes from and how soon it is wanted.
 */
public final class Cache {

  public static final class Source {
    /**
     * FileCacheBase.tryLoad takes these values but does not read them.
     */
    public static final int LOCAL = 1;
  }

  public static final class Priority {
    public static final int NORMAL = 1;
  }
}
