package com.beltevik.sdk.viewer.internal.request;

import com.beltevik.sdk.common.FrameSource;
import com.beltevik.sdk.core.frames.EncodedFrame;
import com.beltevik.sdk.core.frames.ImageEncoder;

/**
 * Holds the image encoder of a job's frames, kept while the frame type stays the same.
 */
public final class FrameEncoder {

  /**
   * Writes a decoded frame into the frame store and says when it is done.
   */
  public interface BufferListener {
    /**
     * Returns the frame as it was written to the store for the given source.
     */
    EncodedFrame encodeFrame(FrameSource source);

    void notifyDone();
  }

  /** Set when the job is cancelled: frames are no longer written. */
  public boolean cancelled;
  /**
   * Null until the first frame; replaced, not reused, when a frame of another type comes in.
   */
  public ImageEncoder writer;
}
