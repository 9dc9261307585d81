package com.beltevik.sdk.core.frames;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Decoded frames by {@link EncodedFrame#key}, least recently used first out. A frame that drops
 * out is handed to {@link ImagePool} for reuse rather than closed, as a renderer may still hold it.
 */
public final class FrameCache {

  private static final int MAX_FRAMES = 8;

  /**
   * The true argument keeps access order: get() also moves a frame to the end, so the eldest entry
   * is the least recently used.
   */
  private final LinkedHashMap<String, Frame> frames = new LinkedHashMap<String, Frame>(16, 0.75f, true) {
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Frame> eldest) {
      // Checked after each put; a ninth frame pushes the eldest to the pool before it leaves the
      // map.
      if (size() > MAX_FRAMES) {
        ImagePool.instance.recycle(eldest.getValue());
        return true;
      }
      return false;
    }
  };

  public synchronized Frame get(String key) {
    return frames.get(key);
  }

  public synchronized void put(String key, Frame frame) {
    frames.put(key, frame);
  }
}
