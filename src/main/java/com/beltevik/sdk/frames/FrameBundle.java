package com.beltevik.sdk.frames;

import com.beltevik.sdk.common.tweening.TweeningInfo;
import com.beltevik.sdk.core.frames.Frame;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The frames a renderer draws at once, with the tweening information that places them. The
 * bundle holds a reference on each frame it is given until it is closed.
 */
public final class FrameBundle<T extends TweeningInfo> implements Closeable {

  public T tweeningInfo;
  private final List<Frame> frames = new ArrayList<>();

  public FrameBundle<T> add(Frame frame) {
    // One retain per add; close releases each once, so every add is paired with one release.
    frames.add(frame.retain());
    return this;
  }

  public FrameBundle<T> addFrame(Frame frame) {
    return add(frame);
  }

  public FrameBundle<T> withFrame(Frame frame) {
    return add(frame);
  }

  public Frame get(int index) {
    return frames.get(index);
  }

  public int size() {
    return frames.size();
  }

  /**
   * @return a key that is equal for bundles of the same frames
   */
  public int getKey() {
    // A 31-based hash of the frames in order: the same frames in another order give another key,
    // and different frames can still share a key.
    int key = 1;
    for (Frame frame : frames) {
      key = 31 * key + frame.hashCode();
    }
    return key;
  }

  @Override
  public void close() throws IOException {
    for (Frame frame : frames) {
      frame.release();
    }
    // Cleared so that a second close releases nothing.
    frames.clear();
  }
}
