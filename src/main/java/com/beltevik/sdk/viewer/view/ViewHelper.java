package com.beltevik.sdk.viewer.view;

import android.util.Log;

import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.internal.FrameSampler;

/**
 * Contains helper methods for viewer.
 *
 * @class ViewHelper
 * @brief Contains helper methods for viewer.
 */
public final class ViewHelper {

  /**
   * Returns the larger of the fyuse's end frame and the start frame of its magic data.
   *
   * @param fyuse the fyuse data
   */
  public static int getLastFrame(final Fyuse fyuse) {
    // Throws NullPointerException if the fyuse has no magic data.
    return Math.max(fyuse.getEndFrame(), fyuse.getMagic().getStartFrame());
  }

  /**
   * Creates the native display map if it is available.
   *
   * @return display map, or null
   */
  public static FrameSampler createDisplayMap() {
    FrameSampler frameSampler = null;
    try {
      // Loaded by name so the viewer works without the native extension; null is returned when it
      // is not there.
      Class<?> cls =
          Class.forName("com.beltevik.sdk.viewer.view.NativeDisplayMap");
      Log.d("BeltevikDisplayMap", "Use NativeDisplayMap");
      frameSampler = ((FrameSampler) cls.newInstance());
    } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
      Log2.trace();
    }
    return frameSampler;
  }
}
