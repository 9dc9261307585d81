package com.beltevik.sdk.core.frames;

import java.util.ArrayList;
import java.util.List;

/**
 * Frames that left the {@link FrameCache}, kept so that their images can be decoded into again.
 */
public final class ImagePool {

  private static final int MAX_FRAMES = 4;

  public static final ImagePool instance = new ImagePool();
  /**
   * instance is set first; the cache only reaches it when it evicts a frame.
   */
  public static final FrameCache cache = new FrameCache();

  private final List<Frame> frames = new ArrayList<>();

  /**
   * Takes an unused frame that can hold an image of the given size and format whose image is of
   * the given class out of the pool.
   *
   * @return the frame, or null if the pool holds none
   */
  public synchronized Frame acquire(int width, int height, int format, Class type) {
    // First fit in the order frames came in, so the oldest matching frame is reused.
    for (int i = 0; i < frames.size(); i++) {
      Frame frame = frames.get(i);
      if (frame.supportsType(type) && frame.canReuse(width, height, format)) {
        return frames.remove(i);
      }
    }
    return null;
  }

  /**
   * Keeps a frame for reuse; the oldest frame is closed when the pool is full.
   */
  public synchronized void recycle(Frame frame) {
    frames.add(frame);
    if (frames.size() > MAX_FRAMES) {
      // The fifth frame kept closes the one added first.
      frames.remove(0).close();
    }
  }
}
