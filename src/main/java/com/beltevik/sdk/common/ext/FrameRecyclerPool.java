package com.beltevik.sdk.common.ext;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Where camera frames go once their last lock is gone. Nothing here fills a frame again, so the
 * pool keeps none: holding them would only grow with every frame of a recording.
 */
public final class FrameRecyclerPool {

  private static final FrameRecyclerPool INSTANCE = new FrameRecyclerPool();

  /**
   * Frames that left the pool and did not come back: the finalizer counts the ones it collects.
   */
  public final AtomicInteger allocated = new AtomicInteger();

  public static FrameRecyclerPool getInstance() {
    return INSTANCE;
  }

  /**
   * Keeps nothing: the frame is left to the garbage collector.
   */
  public void recycleFrame(FyuseCameraFrame frame) {
  }
}
