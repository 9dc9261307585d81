package com.beltevik.sdk.common.ext;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Takes back camera frames once their last lock is gone, so that they can be filled again.
 */
public final class FrameRecyclerPool {

  private static final FrameRecyclerPool INSTANCE = new FrameRecyclerPool();

  /**
   * Frames that left the pool and did not come back: the finalizer counts the ones it collects.
   */
  public final AtomicInteger allocated = new AtomicInteger();
  private final Queue<FyuseCameraFrame> frames = new ConcurrentLinkedQueue<>();

  public static FrameRecyclerPool getInstance() {
    return INSTANCE;
  }

  public void recycleFrame(FyuseCameraFrame frame) {
    frames.offer(frame);
  }
}
