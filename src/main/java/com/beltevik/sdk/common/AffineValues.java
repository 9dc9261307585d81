package com.beltevik.sdk.common;

/**
 * A 2D affine transform: x' = a x + c y + e, y' = b x + d y + f.
 */
public final class AffineValues {
  public double a;
  public double b;
  public double c;
  public double d;
  /**
   * e and f are the translation; a to d the linear part.
   */
  public double e;
  public double f;
}
