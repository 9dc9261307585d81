package com.beltevik.sdk.viewer.view;

import com.beltevik.sdk.common.AffineValues;
import com.beltevik.sdk.common.IFrameBlender;
import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.Magic;

import java.io.File;

/**
 * Holds the frame blender used for a Fyuse. Calls to
 * {@link FrameBlender2#getFrame(float)} give the two affines and the blend factor for an
 * interactive frame.
 *
 * Actually delegate to a native implementation if available, and nothing if
 * not.
 */
public final class FrameBlenderHolder {

  public FrameBlender2 blender;
  public boolean isNative;

  /**
   * Any failure loading the native blender, not only a missing class, falls back to
   * NullFrameBlender, whose getFrame always returns null.
   */
  private FrameBlenderHolder() {
    try {
      blender = (FrameBlender2) Class.forName(
          "com.beltevik.sdk.viewer.ext.view.NativeFrameBlender").newInstance();
      isNative = true;
      Log2.trace();
    } catch (Exception ex) {
      Log2.trace();
      blender = new NullFrameBlender();
      isNative = false;
    }
  }

  public FrameBlenderHolder(IFrameBlender blender, Magic magic) {
    this();
    // Uses this.blender because the parameter of the same name hides the field.
    this.blender.blend(blender, magic);
  }

  public FrameBlenderHolder(File file, Magic magic) {
    this();
    blender.blend(file, magic);
  }

  /**
   * This holds information about two affines to be used in interpolation and a blending factor.
   */
  public static final class BlendResult {

    public AffineValues frameA;
    public AffineValues frameB;
    public float weight;

  }

  public interface FrameBlender2 {

    /**
     * Gets affine information for interpolation based on the given interactive frame.
     *
     * @param interactionFrame interactive frame
     * @return a {@link FrameBlenderHolder.BlendResult} or null
     */
    BlendResult getFrame(float interactionFrame);

    void blend(IFrameBlender parser, Magic magic);

    void blend(File file, Magic magic);
  }

  static final class NullFrameBlender implements FrameBlender2 {

    @Override
    public final BlendResult getFrame(float interactionFrame) {
      // Callers must accept null, meaning no blend data.
      return null;
    }

    @Override
    public final void blend(IFrameBlender parser, Magic magic) {

    }

    @Override
    public final void blend(File file, Magic magic) {

    }
  }

}
