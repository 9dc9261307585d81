package com.beltevik.sdk.a.a.bitmap;

import android.graphics.Bitmap;

import com.beltevik.sdk.core.frames.Frame;
import com.beltevik.sdk.core.frames.FrameDecoder;
import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.internal.opengl.Texture2D;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Simple wrapper for an Android bitmap image.
 */
public final class BitmapFyuseImage implements Frame {
  /**
   * Set to null only by close when no references remain, or by finalize; a closed image reports
   * zero sizes and null data.
   */
  private Bitmap bitmap;
  private boolean closed = false;
  boolean useFixedHash = false;
  int fixedHash = 0;
  /**
   * Counts retain calls minus release calls; close frees the bitmap only when this is zero or
   * below, otherwise the bitmap is kept but hidden.
   */
  private AtomicInteger refCount = new AtomicInteger();
  private long timestamp = 0;

  /**
   * Wrap a bitmap in a {@link BitmapFyuseImage}.
   * @param bitmap bitmap, may not be null.
   */
  public BitmapFyuseImage(Bitmap bitmap) {
    if (bitmap == null) {
      throw new IllegalArgumentException("Image is null");
    }
    this.bitmap = bitmap;
    this.timestamp = System.currentTimeMillis();
  }

  private synchronized Bitmap currentBitmap() {
    // null once the image is closed.
    return closed ? null : bitmap;
  }

  @Override
  public final long getTimestamp() {
    return timestamp;
  }

  /**
   * Reset the image and internal state using a new bitmap.
   * @param input new bitmap.
   */
  public final synchronized void reset(Bitmap input) {
    // Reset state.
    this.closed = false;
    this.useFixedHash = false;
    // Reset references.
    this.refCount.set(0);
    // Just set new bitmap...
    this.bitmap = input;
    // Reset timestamp.
    this.timestamp = System.currentTimeMillis();
  }

  /**
   * Upload this frame to an OpenGL texture.
   */
  public final synchronized void uploadTo(Texture2D dst) {
    if (!this.closed) {
      dst.bind(0);
      dst.upload(this.bitmap);
    }
  }

  /**
   * Returns true when this frame can be reused.
   * @param width required width.
   * @param height required height.
   * @param format frame format ({@link FrameDecoder.FyuseFormatKind#TWO_BYTE_PIXELS} or {@link FrameDecoder.FyuseFormatKind#FOUR_BYTE_PIXELS})
   * @return true if the frame may be reused.
   */
  @Override
  public final synchronized boolean canReuse(int width, int height, int format) {
    if (!this.closed) {
      int bpp = 0;
      switch (format) {
        case FrameDecoder.FyuseFormatKind.TWO_BYTE_PIXELS: bpp = 2; break;
        case FrameDecoder.FyuseFormatKind.FOUR_BYTE_PIXELS: bpp = 4; break;
      }
      // Reuse needs a known pixel size, no outstanding references and enough room, e.g. 640x480 at
      // 4 bytes is 1228800 bytes, which must not exceed the bitmap's allocation.
      return bpp > 0 && refCount.get() <= 0 && (width * height * bpp) <= getByteCount();
    } else {
      return false;
    }
  }

  @Override
  public final boolean supportsType(Class cls) {
    return cls == Bitmap.class;
  }

  public final synchronized Bitmap getBitmap() {
    // null once the image is closed.
    return this.closed ? null : this.bitmap;
  }

  @Override
  public final int getType() {
    return FyuseImageKind.BITMAP;
  }

  @Override
  public final synchronized int getWidth() {
    return this.closed ? 0 : this.bitmap.getWidth();
  }

  @Override
  public final synchronized int getHeight() {
    return this.closed ? 0 : this.bitmap.getHeight();
  }

  @Override
  public final synchronized int getByteCount() {
    return this.closed ? 0 : this.bitmap.getAllocationByteCount();
  }

  @Override
  protected final void finalize() throws Throwable {
    int usage = refCount.get();
    if (usage > 0) {
      Log2.debug("BMFYImg", "Finalizing BMFyuseImage with " + usage + " references still pending");
    }
    // close may already have recycled and cleared the bitmap, so only a live one is recycled here.
    if (this.bitmap != null) {
      this.bitmap.recycle();
    }
    this.bitmap = null;
    super.finalize();
  }

  @Override
  public final synchronized void close() {
    if (!closed) {
      int usage = refCount.get();
      if (usage < 0) {
        Log2.debug("BMFYImg", "Closing BMFyuseImage with usage " + usage);
      }
      closed = true;
      // With references pending the image is only marked closed; reset can reopen it with a new
      // bitmap.
      if (usage <= 0) {
        this.bitmap.recycle();
        this.bitmap = null;
      }
    }
  }

  @Override
  public final synchronized boolean isMutable() {
    return this.closed ? false : this.bitmap.isMutable();
  }

  @Override
  public final int hashCode() {
    // hashCode falls back to identity only while no fixed hash is set; reset turns the fixed hash
    // off again.
    return useFixedHash ? fixedHash : super.hashCode();
  }

  @Override
  public final Frame release() {
    // The count is decremented even below zero, so an extra release is logged rather than
    // rejected.
    if (refCount.decrementAndGet() < 0) {
      Log2.debug("BMFYImg", "Got negative reference count");
    }
    return this;
  }

  @Override
  public final Frame retain() {
    refCount.incrementAndGet();
    return this;
  }

  @Override
  public final Object getData() {
    return currentBitmap();
  }
}
