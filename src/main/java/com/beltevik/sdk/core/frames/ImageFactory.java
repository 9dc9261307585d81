package com.beltevik.sdk.core.frames;

/**
 * Makes a frame of type F from an encoded frame, reusing a pooled frame and its image of type I
 * when they are given.
 */
public interface ImageFactory<I, F> {

  /**
   * Either pooled part may be null; a null result means failure.
   */
  F create(EncodedFrame src, F reusable, I internalImage, int width, int height);
}
