/*
 * A fyuse whose frames sit in a list of frame bundles. A frame index counts through the bundles in
 * order, and the frame count is the sum of the bundles' counts.
 */
package com.beltevik.sdk.viewer.ext.localfyuse.data.source;

import com.beltevik.sdk.common.FrameSource;
import com.beltevik.sdk.common.FyuseDescriptor;
import com.beltevik.sdk.common.ext.FyuseFrames;
import com.beltevik.sdk.common.ext.Orientation;
import com.beltevik.sdk.common.image.Image2;
import com.beltevik.sdk.core.frames.EncodedFrame;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;

import java.util.List;

/**
 * A fyuse read from a local fyuse file, its frames in the file's frame data.
 */
public final class LocalFyuse extends Fyuse {

  public LocalFyuse(FyuseDescriptor descriptor, Orientation orientation, List<Image2> images) {
    super(descriptor);
    this.frames = images;
  }

  @Override
  public EncodedFrame getEncodedFrame(int index) {
    // For example, with bundles of 10 and 5 frames, index 12 falls to the second bundle as its
    // frame 2; an index past the end, or a negative one, gives null.
    for (Image2 image : frames) {
      if (index < image.getCount()) {
        return index >= 0 ? ((FyuseFrames) image).get(index) : null;
      }
      index -= image.getCount();
    }
    return null;
  }

  @Override
  public FrameSource getFrameSource(Object options) {
    // Only the first bundle serves as the frame source.
    return frames.isEmpty() ? null : (FrameSource) frames.get(0);
  }

  @Override
  public int getMaxFrame() {
    int count = 0;
    for (Image2 image : frames) {
      count += image.getCount();
    }
    // With no bundles or no frames this gives -1.
    return count - 1;
  }
}
