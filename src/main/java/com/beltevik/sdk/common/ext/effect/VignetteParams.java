package com.beltevik.sdk.common.ext.effect;

/**
 * The parameters of the vignette: how strong it is, where its blend starts, its center and colour.
 */
public class VignetteParams extends EffectParams {

  public float amount;
  public float start;
  private float[] center = {0.5f, 0.5f};
  private float[] color = {0.0f, 0.0f, 0.0f};

  /**
   * Returns the array itself, so callers change the center in place; it starts at the image
   * middle, the colour at black.
   */
  public float[] getCenter() {
    return center;
  }

  public float[] getColor() {
    return color;
  }
}
