package com.beltevik.sdk.viewer.internal.load.model;

import com.beltevik.sdk.common.FrameSource;
import com.beltevik.sdk.common.FyuseDescriptor;
import com.beltevik.sdk.common.IFrameBlender;
import com.beltevik.sdk.common.Magic;
import com.beltevik.sdk.common.image.Image2;
import com.beltevik.sdk.core.frames.EncodedFrame;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A fyuse to show: its descriptor, its encoded frames and its tween data. Each source of fyuses
 * gives its frames its own way.
 */
public abstract class Fyuse {

  /**
   * Hears of changes while a fyuse loads in the background; called on the loading thread.
   */
  public interface Listener {
    /** The frames are all in, or their loading ended without them. */
    void onDataChanged();

    /**
     * @param progress percent of the frames that are in
     */
    default void onProgress(int progress) {
    }
  }

  /**
   * Set from the descriptor, so it changes with setDescriptor.
   */
  public String id;
  /**
   * Width and height stay 0 until a descriptor with magic comes.
   */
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
  public boolean skipTweeningSetup;
  protected FyuseDescriptor descriptor;
  protected File file;
  /**
   * Listeners can be added or removed while the loading thread notifies them; each loop sees a
   * snapshot.
   */
  private final List<Listener> listeners = new CopyOnWriteArrayList<>();

  protected Fyuse(FyuseDescriptor descriptor) {
    // Runs before subclass fields are set, so an override must not rely on them.
    setDescriptor(descriptor);
  }

  public FyuseDescriptor getDescriptor() {
    return descriptor;
  }

  public FyuseDescriptor getConfig() {
    return descriptor;
  }

  /**
   * Takes the id and size of the descriptor too.
   */
  public void setDescriptor(FyuseDescriptor descriptor) {
    // The descriptor must not be null.
    this.descriptor = descriptor;
    this.id = descriptor.getId();
    Magic magic = descriptor.getMagic();
    // Without magic the earlier size is kept.
    if (magic != null) {
      this.width = magic.getWidth();
      this.height = magic.getHeight();
    }
  }

  /**
   * The descriptor carries the blurred preview image shown until the frames are in.
   */
  public FyuseDescriptor getPreview() {
    return descriptor;
  }

  public Magic getMagic() {
    return descriptor.getMagic();
  }

  public void setFile(File file) {
    this.file = file;
  }

  /**
   * @return the file that holds the fyuse's frames
   */
  public String getPath() {
    return file != null ? file.getPath() : null;
  }

  /**
   * @return true once all frames can be shown; a fyuse whose frames load in the background is not
   *     ready before {@link Listener#onDataChanged}
   */
  public boolean isReady() {
    // Sources whose frames load in the background override this.
    return true;
  }

  /**
   * Starts loading the frames where they are not at hand; loading twice does nothing.
   */
  public void load() {
  }

  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  public void removeListener(Listener listener) {
    listeners.remove(listener);
  }

  protected void notifyDataChanged() {
    // Called on the loading thread, each listener in the order added.
    for (Listener listener : listeners) {
      listener.onDataChanged();
    }
  }

  protected void notifyProgress(int progress) {
    for (Listener listener : listeners) {
      listener.onProgress(progress);
    }
  }

  /**
   * @return the shorter side of the frames, e.g. 720 for 1280 x 720
   */
  public int getResolution() {
    return Math.min(width, height);
  }

  /**
   * @return whether views of the fyuse are recorded without its id; they never are here
   */
  public boolean isAnonymous() {
    return false;
  }

  public int getThumbnailIndex() {
    // Frame 0 when there is no magic.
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
   * @return the last frame of the capture as its magic gives it, -1 if unset
   */
  public int getEndFrame() {
    return getMagic() != null ? getMagic().getEndFrame() : -1;
  }

  /**
   * @return true if the frames come with optical flow for flow-based tweening; no source gives
   *     that here
   */
  public boolean hasFlow() {
    return false;
  }

  /**
   * @return true if the last frame leads back to the first
   */
  public boolean isLooping() {
    return getMagic() != null && getMagic().isLoopClosed();
  }
}
