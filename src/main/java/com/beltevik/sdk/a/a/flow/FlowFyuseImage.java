package com.beltevik.sdk.a.a.flow;

import com.beltevik.sdk.core.frames.EncodedFrame;
import com.beltevik.sdk.core.frames.Frame;
import com.beltevik.sdk.core.frames.FrameDecoder;
import com.beltevik.sdk.core.frames.ImageFactory;
import com.beltevik.sdk.core.frames.ImagePool;
import com.beltevik.sdk.common.Log2;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.mtnwrw.pdqimg.PDQBuffer;
import org.mtnwrw.pdqimg.PDQImage;

/**
 * A FyuseImage containing optical flow data. This class
 * holds the underlying {@link PDQImage} and its
 * {@link PDQBuffer}, and exposes the flow data as floats.
 */
public class FlowFyuseImage implements Frame {
  private PDQImage pdqImage;
  /**
   * Float copy of the flow data; released by reset, close or finalize.
   */
  private PDQBuffer floatBuffer;
  /**
   * When set, this buffer takes precedence over floatBuffer in getFloatBuffer and also counts in
   * getByteCount.
   */
  private ByteBuffer buffer;
  private boolean closed = false;
  boolean useFixedHash = false;
  int fixedHash = 0;
  private AtomicInteger refCount = new AtomicInteger();
  private long timestamp = 0;
  private int width, height;

  /**
   * Optional ID, logged when finalizing with pending references.
   */
  private String storedId;

  /**
   * Create a new {@link FlowFyuseImage} from a {@link PDQImage}.
   */
  public FlowFyuseImage(PDQImage pdqImage) {
    if (pdqImage == null) {
      throw new IllegalArgumentException("Image is null");
    }
    this.width = pdqImage.getWidth();
    this.height = pdqImage.getHeight();
    this.pdqImage = pdqImage;
    this.floatBuffer = pdqImage.flowToFloat();
    this.timestamp = System.currentTimeMillis();
  }

  /**
   * Obtain a FyuseImage from the given data using the
   * specified image factory.
   * @param factory factory instance.
   * @param img frame data instance.
   * @param required_width required width.
   * @param required_height required height.
   * @param required_format required image format.
   * @return image created by the factory.
   */
  public static FlowFyuseImage obtain(ImageFactory<PDQImage, FlowFyuseImage> factory,
      EncodedFrame img, int required_width, int required_height, int required_format) {
    // May return null when the pool holds no reusable flow image; the factory then gets null for
    // both the image and its PDQImage.
    FlowFyuseImage res = (FlowFyuseImage) ImagePool.instance.acquire(required_width, required_height, required_format,
        PDQImage.class);
    return factory.create(img, res, res != null ? res.getImage() : null, required_width, required_height);
  }

  private synchronized PDQImage getImage() {
    // null once the image is closed.
    return this.closed ? null : this.pdqImage;
  }

  private synchronized FloatBuffer getFloatBufferOrNull() {
    // Returns null instead of an empty view while no float data exists.
    return (this.closed || this.floatBuffer == null ? null : this.getFloatBuffer());
  }

  private synchronized FloatBuffer getFloatBuffer() {
    // null once the image is closed.
    FloatBuffer res = null;
    if (!this.closed) {
      // A failed buffer conversion yields null rather than an exception.
      try {
        if (buffer != null) {
          res = this.buffer.asFloatBuffer();
        } else if (this.floatBuffer != null) {
          res = this.floatBuffer.asFloatBuffer();
        }
      } catch (PDQBuffer.PDQBufferError err) {
        // leave null on failure
      }
    }
    return res;
  }

  @Override
  public final long getTimestamp() {
    return this.timestamp;
  }

  /**
   * Reset the image and internal state using a new {@link PDQImage}.
   * @param image PDQ image.
   */
  public final synchronized void reset(PDQImage image) {
    // Reset state.
    this.closed = false;
    this.useFixedHash = false;
    // Reset references.
    this.refCount.set(0);
    // Reset dimensions and image data.
    this.width = image.getWidth();
    this.height = image.getHeight();
    // The previous float data is released; the new image and its float data take its place.
    if (this.floatBuffer != null) {
      this.floatBuffer.release();
    }
    this.pdqImage = image;
    this.floatBuffer = image.flowToFloat();
    // Reset timestamp.
    this.timestamp = System.currentTimeMillis();
  }

  /**
   * Returns true when this frame can be reused.
   * @param width required width.
   * @param height required height.
   * @param format required frame format.
   * @return true if the frame may be reused.
   */
  @Override
  public final synchronized boolean canReuse(int width, int height, int format) {
    boolean res = false;
    // Flow images are reused only for the FLOW format and exactly matching dimensions, never a
    // larger one.
    if (!this.closed && format == FrameDecoder.FyuseFormatKind.FLOW) {
      // check that image dimensions match.
      boolean sizes_match = (pdqImage.getWidth() == width && pdqImage.getHeight() == height);
      // check that the refcount is zero.
      res = sizes_match && this.refCount.get() <= 0;
    }
    return res;
  }

  @Override
  public final boolean supportsType(Class cls) {
    return cls == FlowFyuseImage.class;
  }

  public final FlowFyuseImage releaseImage() {
    // Decrements even below zero; a negative count is only logged.
    int usage = refCount.decrementAndGet();
    if (usage < 0) {
      Log2.debug("FlowFyuseImage", "Error, reference count in FlowFyuseImage reached " + usage);
    }
    return this;
  }

  @Override
  public final int getType() {
    return FyuseImageKind.FLOW;
  }

  @Override
  public final synchronized int getWidth() {
    // Dimensions are reported only while float data exists.
    return this.closed || floatBuffer == null ? 0 : this.width;
  }

  @Override
  public final synchronized int getHeight() {
    return this.closed || floatBuffer == null ? 0 : this.height;
  }

  @Override
  public final synchronized int getByteCount() {
    int res = 0;

    // Sums the float buffer, the optional byte buffer and the PDQ image size; any buffer error
    // makes the whole count zero.
    if (!this.closed && (this.floatBuffer != null || this.buffer != null)) {
      try {
        if (this.floatBuffer != null) {
          res += this.floatBuffer.getBuffer().capacity();
         }
        if (this.buffer != null) {
          res += this.buffer.capacity();
        }

        if (this.pdqImage != null) {
          res += this.pdqImage.getSize();
        }

      } catch (PDQBuffer.PDQBufferError err) {
        res = 0;
      }
    }

    return res;
  }

  @Override
  protected void finalize() throws Throwable {
    int usage = refCount.get();
    if (usage > 0) {
      Log2.warn("FlowFyuseImage", "Finalizing FlowFyuseImage with " + usage + " references still pending: " + this);
      Log2.warn("FlowFyuseImage", "This will not break things, but should not happen either.");
      // storedId is included only when one was set.
      if (storedId != null) { Log2.warn("FlowFyuseImage", "Stored ID: " + storedId); }
    }

    // free pdq image buffer.
    if (this.floatBuffer != null) {
      this.floatBuffer.release();
      this.floatBuffer = null;
    }

    // free pdq instance.
    if (this.pdqImage != null) {
      this.pdqImage.close();
      this.pdqImage = null;
    }

    super.finalize();
  }

  @Override
  public final synchronized void close() {
    if (!closed) {
      int usage = refCount.get();
      if (usage < 0) {
        Log2.debug("FlowFyuseImage", "Closing FlowFyuseImage with usage " + usage);
      }
      closed = true;
      // With references still held, the data is kept but hidden by the closed flag.
      if (usage <= 0) {
        if (this.floatBuffer != null) {
          this.floatBuffer.release();
        }
        this.floatBuffer = null;
        this.buffer = null;
        // pdqImage is not null-checked here, unlike in finalize.
        this.pdqImage.close();
        this.pdqImage = null;
      }
    }
  }

  @Override
  public final synchronized boolean isMutable() {
    // Flow data counts as mutable for as long as the image is open.
    return !this.closed;
  }

  @Override
  public int hashCode() {
    return useFixedHash ? fixedHash : super.hashCode();
  }

  @Override
  public final Frame release() {
    return releaseImage();
  }

  @Override
  public final Frame retain() {
    refCount.incrementAndGet();
    return this;
  }

  @Override
  public final Object getData() {
    return this.getFloatBufferOrNull();
  }
}
