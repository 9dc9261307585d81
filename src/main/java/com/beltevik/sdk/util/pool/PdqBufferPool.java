package com.beltevik.sdk.util.pool;

import java.util.ArrayList;
import java.util.List;

import org.mtnwrw.pdqimg.PDQBuffer;

/**
 * PDQ output buffers, kept for reuse once released.
 */
public enum PdqBufferPool {
  INSTANCE;

  private static final int MAX_BUFFERS = 4;

  private final List<PDQBuffer> buffers = new ArrayList<>();

  /**
   * @return a buffer of at least the given capacity
   */
  public synchronized PDQBuffer acquire(int capacity) throws PDQBuffer.PDQBufferError {
    for (int i = 0; i < buffers.size(); i++) {
      if (buffers.get(i).getBuffer().capacity() >= capacity) {
        // Handed back as it was kept, not cleared as in DirectBufferPool.
        return buffers.remove(i);
      }
    }
    return new PDQBuffer(capacity);
  }

  public synchronized void release(PDQBuffer buffer) {
    if (buffer != null && buffers.size() < MAX_BUFFERS) {
      buffers.add(buffer);
    } else if (buffer != null) {
      // A buffer that does not fit in the pool is released at once.
      buffer.release();
    }
  }
}
