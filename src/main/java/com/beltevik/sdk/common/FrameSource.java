package com.beltevik.sdk.common;

import com.beltevik.sdk.core.frames.EncodedFrame;

import java.io.File;

/**
 * The encoded frames of one fyuse, stored one after another in a file.
 */
public interface FrameSource {

  /**
   * @return a new frame of the given size and level for a writer to append, or null if the
   *     source takes no more frames
   */
  EncodedFrame getFrame(int width, int height, int level);

  /**
   * @return true once all frames are in the file
   */
  boolean isComplete();

  /**
   * The file the frames are appended to; it is whole only once isComplete returns true.
   */
  File getFile();
}
