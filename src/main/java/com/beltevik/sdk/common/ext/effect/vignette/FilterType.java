package com.beltevik.sdk.common.ext.effect.vignette;

/**
 * The kinds of filter, by id.
 */
public enum FilterType {
  /**
   * Ids are compared with ControlledFilter.id, so each must be unique.
   */
  VIGNETTE(1);

  public final int id;

  FilterType(int id) {
    this.id = id;
  }
}
