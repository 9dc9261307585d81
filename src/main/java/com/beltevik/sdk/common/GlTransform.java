package com.beltevik.sdk.common;

/**
 * How a texture is placed in the view: the inverse of its clipping matrix and the view's aspect
 * ratio. A new transform places it unclipped in a square view.
 */
public final class GlTransform {

  /**
   * A 4x4 identity in the float[16] layout OpenGL reads: no clipping.
   */
  public float[] inverseClippingMatrix = {
      1, 0, 0, 0,
      0, 1, 0, 0,
      0, 0, 1, 0,
      0, 0, 0, 1};
  public float aspectRatio = 1.0f;
}
