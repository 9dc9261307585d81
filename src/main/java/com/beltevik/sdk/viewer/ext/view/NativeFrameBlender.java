/*
 * Supplies blend data for fractional frame positions from a native blender loaded through
 * vislib_jni. One blend overload stores a given blender, and the other builds a
 * FrameBlenderWrapper from a tween directory. Only after one of them has stored a blender can
 * getFrame query it and convert the two frame transforms into AffineValues. Until then, or when
 * the query fails, getFrame returns null.
 */
package com.beltevik.sdk.viewer.ext.view;

import com.beltevik.sdk.common.IFrameBlender;
import com.beltevik.sdk.common.Magic;
import com.beltevik.sdk.common.AffineValues;
import com.beltevik.sdk.viewer.view.FrameBlenderHolder;

import beltevik.vislib.CVTransform;
import beltevik.vislib.TransformUtils;
import beltevik.vislib.TransformationParameters;

import java.io.File;

import proguard.KeepNative;

@KeepNative
public class NativeFrameBlender implements FrameBlenderHolder.FrameBlender2 {
  static {
    System.loadLibrary("vislib_jni");
  }
  private IFrameBlender frame_blender;

  /**
   * Reads the six transform values in order and assigns them to a, c, e, b, d, f, so the first
   * three fill the a/c/e slots and the last three fill b/d/f.
   */
  private static AffineValues matToCGAffine(TransformationParameters matrix) {
    AffineValues affine = new AffineValues();
    CVTransform transform = TransformUtils.toCVTransform(matrix);
    affine.a = transform.getTransform().get(0);
    affine.b = transform.getTransform().get(3);
    affine.e = transform.getTransform().get(2);
    affine.c = transform.getTransform().get(1);
    affine.d = transform.getTransform().get(4);
    affine.f = transform.getTransform().get(5);
    return affine;
  }

  @Override
  public FrameBlenderHolder.BlendResult getFrame(float frame) {
    if (frame_blender != null) {
      // One-element arrays serve as out parameters that the native query fills.
      int[] strideA = new int[1];
      float[] weightA = new float[1];
      TransformationParameters transA = new TransformationParameters();
      int[] strideB = new int[1];
      float[] weightB = new float[1];
      TransformationParameters transB = new TransformationParameters();
      boolean success = frame_blender
          .queryBlendingInfoForFrameId(frame, strideA, weightA, transA, strideB, weightB, transB);
      if (success) {
        FrameBlenderHolder.BlendResult result = new FrameBlenderHolder.BlendResult();
        // The blend weight comes from weightA alone, and both transforms are converted to affine
        // form.
        result.weight = weightA[0];
        result.frameA = matToCGAffine(transA);
        result.frameB = matToCGAffine(transB);
        return result;
      }
    }
    return null;
  }

  @Override
  public void blend(IFrameBlender blender, Magic magic) {
    // The blender is stored only when all four sizes are positive; otherwise any previously stored
    // blender is kept unchanged.
    if (magic.getCameraWidth() > 0 && magic.getCameraHeight() > 0 && magic.getWidth() > 0
        && magic.getHeight() > 0) {
      this.frame_blender = blender;
      this.frame_blender.setSizes(magic.getCameraWidth(), magic.getCameraHeight(), magic.getWidth(),
          magic.getHeight(), -1);
    }
  }

  @Override
  public void blend(File tweenDir, Magic magic) {
    // A missing directory keeps the previous blender. An existing one always replaces it, but the
    // indexing offset and loop-closure range are applied only if loading the tween file reports
    // success.
    if (tweenDir.exists()) {
      this.frame_blender = new FrameBlenderWrapper();
      boolean tweensFixed = this.frame_blender.setTweeningFileAndSizes(
          tweenDir.getAbsolutePath(), magic.getCameraWidth(), magic.getCameraHeight(),
          magic.getWidth(), magic.getHeight(), -1);
      if (tweensFixed) {
        this.frame_blender.setIndexingOffset(magic.getStabilizationDataFrameOffset());
        this.frame_blender
            .setLoopClosed(magic.isLoopClosed(), magic.getStartFrame(), magic.getEndFrame());
      }
    }
  }

}
