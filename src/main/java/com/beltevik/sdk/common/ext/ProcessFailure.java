package com.beltevik.sdk.common.ext;

/**
 * Why processing a capture failed.
 */
public final class ProcessFailure {

  /**
   * The constructor does not check the message; it may be null.
   */
  public final String message;

  public ProcessFailure(String message) {
    this.message = message;
  }
}
