package com.beltevik.sdk.viewer.encode;

import com.beltevik.sdk.common.CodecSupport;
import com.beltevik.sdk.common.FyuseDescriptor;
import com.beltevik.sdk.common.Magic;
import com.beltevik.sdk.viewer.FileLoader;
import com.beltevik.sdk.viewer.internal.ViewerContext;
import com.beltevik.sdk.viewer.internal.load.model.ResourceFetcher;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An internal data structure to hold slice state.
 *
 */
public final class SliceState {

  public boolean cancelled;
  public Object data;
  public Map<Integer, Integer> sliceFrameCache;

  boolean prepared = false;

  public ResourceFetcher fetcher;

  // loading state
  public boolean fullTraversal;
  List<Integer> sliceIndices;
  public int sliceIndex;
  public boolean lastSliceReached;

  public ViewerContext host;

  public boolean needsReset;

  SliceState() {}

  // volatile to ensure that all changes are made public when this becomes non-null
  volatile FyuseDescriptor descriptor;

  int cachedFrameCount = 0;

  /**
   * Counts are memoised per slice index, so each slice is read from the magic at most once, and
   * sliceFrameCache must be set before the first call.
   */
  final int getSliceFrameCount(int index) {
    Integer count = sliceFrameCache.get(index);
    if (count == null) {
      count = descriptor.getMagic().getSliceFrames(index);
      sliceFrameCache.put(index, count);
    }
    return count;
  }

  /**
   * Get the absolute frame number that can index into the full logical video.
   *
   * @param slice the slice index
   * @param index the frame index relative to the start of the slice
   * @return absolute frame number
   */
  final int getAbsoluteFrame(int slice, int index) {
    // For example, a slice starting at frame 120 with index 5 gives absolute frame 125.
    return descriptor.getMagic().getSliceStartFrame(slice) + index;
  }

  final boolean isPlayable() {
    // Playback needs AVC high profile support and is refused once prepared or when every slice is
    // traversed.
    return CodecSupport.isAvcHighProfileSupported() && !prepared && !fullTraversal;
  }

  final List<Integer> getSliceIndices() {
    // The list is built lazily and only once a descriptor exists; before that this returns null,
    // which isLastSlice does not guard against.
    if (descriptor != null && sliceIndices == null) {
      if (fullTraversal) {
        sliceIndices = descriptor.sliceTraversalIndex();
      } else {
        sliceIndices = Collections.singletonList(descriptor.getMagic().getThumbSlice());
      }
    }
    return sliceIndices;
  }

  final boolean isLastSlice(int currSliceIdx) {
    // Once the last slice is seen the flag sticks, so later calls return true without checking the
    // index.
    if (lastSliceReached) {
      return true;
    }
    List<Integer> slices = getSliceIndices();
    if (!slices.isEmpty()) {
      // Only the final entry of the traversal order counts as last, whatever its numeric value.
      lastSliceReached = slices.get(slices.size() - 1).equals(currSliceIdx);
    }
    return lastSliceReached;
  }

  final int getTotalFrames() {
    Magic magic;
    // needsReset forces one recount and is cleared here, so a single request triggers only one
    // rebuild.
    if (needsReset) {
      needsReset = false;
      cachedFrameCount = 0;
    }
    // A zero count doubles as "not computed", so a fyuse whose slices total zero frames is summed
    // again on every call.
    if (descriptor != null && cachedFrameCount == 0) {
      magic = descriptor.getMagic();
      Iterator<Integer> sliceIndices;
      if (fullTraversal) {
        sliceIndices = descriptor.sliceTraversalIndex().iterator();
      } else {
        sliceIndices = Collections.singletonList(magic.getThumbSlice()).iterator();
      }
      while (sliceIndices.hasNext()) {
        int slice = sliceIndices.next();
        int sliceFrames = getSliceFrameCount(slice);
        // For example, slices of 30 and 45 frames give a total of 75.
        if (sliceFrames >= 0) {
          cachedFrameCount += sliceFrames;
        } else {
          // negative cached counts are read again from the magic
          cachedFrameCount += magic.getSliceFrames(slice);
        }
      }
    }
    return cachedFrameCount;
  }

  final int getWidth() {
    // Dimensions depend on traversal mode and read as 0 until a descriptor is set.
    return descriptor == null ? 0 : descriptor.getWidth(fullTraversal);
  }

  final int getHeight() {
    return descriptor == null ? 0 : descriptor.getHeight(fullTraversal);
  }

  public final FileLoader getFileLoader() {
    return host.config.fileLoader;
  }
}
