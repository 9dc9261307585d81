package com.beltevik.sdk.common.ext;

/**
 * Why processing a capture failed.
 */
public final class FrameEvent {

  public final String message;

  public FrameEvent(String message) {
    this.message = message;
  }
}
