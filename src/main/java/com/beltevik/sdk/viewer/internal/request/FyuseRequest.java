package com.beltevik.sdk.viewer.internal.request;

/**
 * The fyuse that encode jobs write the frames of, found in the FyuseCache by its key.
 */
public final class FyuseRequest {

  /**
   * Used as the FyuseCache key; the constructor takes null without a check.
   */
  private final String key;

  public FyuseRequest(String key) {
    this.key = key;
  }

  /**
   * @return the fyuse's id
   */
  public String getKey() {
    return key;
  }

  @Override
  public String toString() {
    return "FyuseRequest(" + key + ")";
  }
}
