package com.beltevik.sdk.core.frames;

/**
 * Writes a raw frame into an encoded frame.
 */
public interface ImageEncoder {

  /**
   * Encodes input into output; any failure is thrown to the caller.
   */
  void write(FrameData input, EncodedFrame output) throws Exception;

  /**
   * @param type a {@link FrameData#type}
   */
  boolean accepts(int type);
}
