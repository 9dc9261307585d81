package com.beltevik.sdk.core.frames;

import java.nio.ByteBuffer;

/**
 * A raw frame to encode: {@link #type} 0 is ARGB pixels, 1 a YUV 4:2:0 codec buffer with
 * {@link #stride} bytes per row.
 */
public final class FrameData {
  public int width;
  public int height;
  /**
   * Row length in bytes of a type 1 buffer.
   */
  public int stride;
  public ByteBuffer buffer;
  public int type;
}
