package com.beltevik.sdk.viewer.encode;

import com.beltevik.sdk.common.FrameSource;
import com.beltevik.sdk.common.FyuseDescriptor;
import com.beltevik.sdk.common.ext.MediaConstants;
import com.beltevik.sdk.core.frames.EncodedFrame;
import com.beltevik.sdk.viewer.FyuseViewer;
import com.beltevik.sdk.viewer.internal.FyuseCache;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A fyuse on the content server. Its descriptor is at hand; {@link #load()} fetches its tween file
 * and decodes its slices into its frame file in the background (see {@link SliceLoader}).
 */
public final class RemoteFyuse extends Fyuse {

  final FyuseCache cache;
  final SliceState state = new SliceState();
  final SliceFrames frames;
  /**
   * Guarded by load()'s lock and never unset, so one instance queues its loader at most once.
   */
  private boolean started;

  public RemoteFyuse(FyuseDescriptor descriptor, FyuseCache cache) {
    super(descriptor);
    this.cache = cache;
    FyuseViewer viewer = cache.engine;
    state.descriptor = descriptor;
    // The whole fyuse, every slice at full size; the preview is the descriptor's blurred image.
    state.fullTraversal = true;
    state.fetcher = viewer.fetcher;
    state.host = viewer.context;
    state.sliceFrameCache = new ConcurrentHashMap<>();
    // The frame file sits under the fetcher's folder, by fyuse id and the raw video file name.
    frames = new SliceFrames(viewer.fetcher.fileFor(id, MediaConstants.RAW_VIDEO_FILENAME));
    // The fyuse points at the frame file from the start; isReady tells when it is whole.
    setFile(frames.getFile());
  }

  @Override
  public synchronized void load() {
    if (!started) {
      started = true;
      cache.engine.executor.execute(new SliceLoader(this));
    }
  }

  @Override
  public boolean isReady() {
    // True only after the loader reported every frame.
    return frames.complete;
  }

  /**
   * Called by the loader when it ends, with or without all frames. A fyuse without all of them
   * leaves the cache, so that the next load fetches it again.
   */
  void loaded(boolean whole) {
    frames.complete = whole;
    if (!whole) {
      // Removes only if the id still maps to this instance, so an entry a later load put under the
      // id stays.
      cache.entries.remove(id, this);
    }
    // Listeners hear of the end either way.
    notifyDataChanged();
  }

  void progress(int percent) {
    notifyProgress(percent);
  }

  @Override
  public EncodedFrame getEncodedFrame(int index) {
    return frames.get(index);
  }

  @Override
  public FrameSource getFrameSource(Object options) {
    return frames;
  }

  @Override
  public int getMaxFrame() {
    // The highest index: 10 frames give 9; -1 while the magic is not there yet.
    return getMagic() != null ? state.getTotalFrames() - 1 : -1;
  }
}
