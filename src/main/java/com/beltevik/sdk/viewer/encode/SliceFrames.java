package com.beltevik.sdk.viewer.encode;

import com.beltevik.sdk.common.FrameSource;
import com.beltevik.sdk.core.frames.EncodedFrame;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The frame file of a remote fyuse: encode jobs append its frames one after another, as PDQ
 * streams, the way a fyuse file holds them.
 */
final class SliceFrames implements FrameSource {

  /**
   * Each frame's offset is the length this file had when the frame was asked for.
   */
  private final File file;
  /**
   * Kept in write order and read while jobs still append.
   */
  private final List<EncodedFrame> frames = new CopyOnWriteArrayList<>();
  volatile boolean complete;

  /**
   * Starts a new file in place of any earlier one.
   */
  SliceFrames(File file) {
    this.file = file;
    file.delete();
  }

  /**
   * @return the frame at the index, in the order the frames were written, or null
   */
  EncodedFrame get(int index) {
    return index >= 0 && index < frames.size() ? frames.get(index) : null;
  }

  @Override
  public EncodedFrame getFrame(int width, int height, int level) {
    // Once complete, no job can add a frame.
    if (complete) {
      return null;
    }
    // Starts at the current end of the file, where the next frame is appended.
    EncodedFrame frame = new EncodedFrame(file, file.length(), 0, width, height, 0);
    frames.add(frame);
    return frame;
  }

  @Override
  public boolean isComplete() {
    return complete;
  }

  @Override
  public File getFile() {
    return file;
  }
}
