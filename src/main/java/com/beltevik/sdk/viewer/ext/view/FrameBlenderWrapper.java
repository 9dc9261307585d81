/*
 * Adapts the native FrameBlender to IFrameBlender by casting both untyped transform arguments to
 * TransformationParameters before delegating, so callers must pass that type or the cast throws
 * ClassCastException.
 */
package com.beltevik.sdk.viewer.ext.view;

import com.beltevik.sdk.common.IFrameBlender;

import beltevik.vislib.FrameBlender;
import beltevik.vislib.TransformationParameters;

public final class FrameBlenderWrapper extends FrameBlender implements IFrameBlender {

  @Override
  public final boolean queryBlendingInfoForFrameId(float frame, int[] strideA, float[] weightA,
      Object transA, int[] strideB, float[] weightB, Object transB) {
    return super.queryBlendingInfoForFrameId(frame, strideA, weightA, (TransformationParameters) transA, strideB,
        weightB, (TransformationParameters) transB);
  }
}
