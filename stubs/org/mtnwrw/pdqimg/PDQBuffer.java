/*
 * Stand-in for the PDQ image codec's output buffer (org.mtnwrw.pdqimg, a native library no
 * registry serves): a direct byte buffer.
 */
package org.mtnwrw.pdqimg;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class PDQBuffer {

  public static class PDQBufferError extends Exception {
    public PDQBufferError(String message) {
      super(message);
    }
  }

  private ByteBuffer buffer;

  /**
   * Room for a stream of an image of the given size: the stand-in's streams are not smaller than
   * the image, so the header's room comes on top.
   */
  public PDQBuffer(int capacity) {
    buffer = ByteBuffer.allocateDirect(capacity + CompressionService.HEADER_SIZE);
  }

  public ByteBuffer getBuffer() throws PDQBufferError {
    if (buffer == null) {
      throw new PDQBufferError("Buffer was released");
    }
    return buffer;
  }

  public FloatBuffer asFloatBuffer() throws PDQBufferError {
    return getBuffer().asFloatBuffer();
  }

  public void release() {
    buffer = null;
  }
}
