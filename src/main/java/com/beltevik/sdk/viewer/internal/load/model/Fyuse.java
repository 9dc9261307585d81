package com.beltevik.sdk.viewer.internal.load.model;

import com.beltevik.sdk.common.FrameSource;
import com.beltevik.sdk.common.FyuseDescriptor;
import com.beltevik.sdk.common.IFrameBlender;
import com.beltevik.sdk.common.Magic;
import com.beltevik.sdk.common.image.Image2;
import com.beltevik.sdk.core.frames.EncodedFrame;

import java.io.File;
import java.util.List;

/**
 * A fyuse to show: its descriptor, its encoded frames and its tween data. Each source of fyuses
 * gives its frames its own way.
 */
public abstract class Fyuse {

  public String id;
  public int width;
  public int height;
  /** Blends neighbouring frames with the tween data that came with the fyuse. */
  public IFrameBlender blender;
  /** The tween data as a file. */
  public File tweenFile;
  /** Frame data, when present: one bundle of frames, or a list of them. */
  public Image2 bundle;
  public List<Image2> frames;
  public boolean ignoreMagic;
  protected FyuseDescriptor descriptor;
  protected File file;

  protected Fyuse(FyuseDescriptor descriptor) {
    this.descriptor = descriptor;
    this.id = descriptor.getId();
    Magic magic = descriptor.getMagic();
    if (magic != null) {
      this.width = magic.getWidth();
      this.height = magic.getHeight();
    }
  }

  public FyuseDescriptor getDescriptor() {
    return descriptor;
  }

  /**
   * Takes the descriptor read from the fyuse once it is processed.
   */
  public void setDescriptor(FyuseDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  public Magic getMagic() {
    return descriptor.getMagic();
  }

  public void setFile(File file) {
    this.file = file;
  }

  public int getThumbnailIndex() {
    return getMagic() != null ? getMagic().getThumbnailIndex() : 0;
  }

  /**
   * @return the frame, or null if the fyuse has no such frame
   */
  public abstract EncodedFrame getEncodedFrame(int index);

  public EncodedFrame getFrame(int index) {
    return getEncodedFrame(index);
  }

  /**
   * @return where the fyuse's frames are stored, or null if they are not yet
   */
  public abstract FrameSource getFrameSource(Object options);

  public int getMinFrame() {
    return 0;
  }

  public abstract int getMaxFrame();

  public int getLastFrameIndex() {
    return getMaxFrame();
  }

  /**
   * @return true if the last frame leads back to the first
   */
  public boolean isLooping() {
    return getMagic() != null && getMagic().isLoopClosed();
  }
}
