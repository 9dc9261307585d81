package com.beltevik.sdk.util.pool;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Direct byte buffers for frame data, kept for reuse once released.
 */
public enum DirectBufferPool {
  INSTANCE;

  private static final int MAX_BUFFERS = 4;

  private final List<ByteBuffer> buffers = new ArrayList<>();

  /**
   * @return a cleared buffer of at least the given capacity
   */
  public synchronized ByteBuffer acquire(int capacity) {
    for (int i = 0; i < buffers.size(); i++) {
      // First fit, so a small request may take a much larger buffer.
      if (buffers.get(i).capacity() >= capacity) {
        ByteBuffer buffer = buffers.remove(i);
        // clear sets the limit to the whole capacity, which may be more than was asked for.
        buffer.clear();
        return buffer;
      }
    }
    return ByteBuffer.allocateDirect(capacity);
  }

  public synchronized void release(ByteBuffer buffer) {
    // Heap buffers and buffers past the fourth are not kept.
    if (buffer != null && buffer.isDirect() && buffers.size() < MAX_BUFFERS) {
      buffers.add(buffer);
    }
  }
}
