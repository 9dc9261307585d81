package com.beltevik.sdk.common;

/**
 * A width and a height.
 */
public final class Dimensions {
  /**
   * Final fields: another size needs a new instance.
   */
  public final double width;
  public final double height;

  public Dimensions(double width, double height) {
    this.width = width;
    this.height = height;
  }
}
