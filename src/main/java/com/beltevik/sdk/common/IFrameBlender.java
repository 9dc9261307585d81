package com.beltevik.sdk.common;

/**
 * Blends neighbouring frames of a fyuse from its tween data: for a fractional frame it gives two
 * frames, their weights and their transforms.
 */
public interface IFrameBlender {

  /**
   * The arrays and transform objects are out parameters, filled for the two frames A and B around
   * the fractional frame.
   */
  boolean queryBlendingInfoForFrameId(float frame, int[] strideA, float[] weightA, Object transA,
      int[] strideB, float[] weightB, Object transB);

  void setSizes(int cameraWidth, int cameraHeight, int width, int height, int level);

  /**
   * @return true if the tween file was read
   */
  boolean setTweeningFileAndSizes(String tweenFile, int cameraWidth, int cameraHeight, int width,
      int height, int level);

  void setIndexingOffset(int offset);

  /**
   * startFrame and endFrame bound the loop when loopClosed is true.
   */
  void setLoopClosed(boolean loopClosed, int startFrame, int endFrame);
}
