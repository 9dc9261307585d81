package com.beltevik.sdk.common.ext.util;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Colour conversions of camera images.
 */
public final class ColorHelper {

  /**
   * Writes a YUV 4:2:0 image (the camera's YUV_420_888) as RGBA pixels, four bytes each (BT.601,
   * full range).
   */
  public static void convertYUVImageToRGBA(Image image, ByteBuffer rgba) {
    int width = image.getWidth();
    int height = image.getHeight();
    Image.Plane[] planes = image.getPlanes();
    ByteBuffer luma = planes[0].getBuffer();
    ByteBuffer cb = planes[1].getBuffer();
    ByteBuffer cr = planes[2].getBuffer();
    int lumaRow = planes[0].getRowStride();
    int lumaPixel = planes[0].getPixelStride();
    // U and V share their strides in YUV_420_888
    int chromaRow = planes[1].getRowStride();
    int chromaPixel = planes[1].getPixelStride();
    // clear puts the position at 0, so writing starts at the front; the buffer needs width *
    // height * 4 bytes, or put throws BufferOverflowException.
    rgba.clear();
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        int l = luma.get(y * lumaRow + x * lumaPixel) & 0xff;
        // One chroma sample covers 2x2 pixels: pixel (5, 3) reads chroma row 1, column 2.
        int chroma = (y / 2) * chromaRow + (x / 2) * chromaPixel;
        int u = (cb.get(chroma) & 0xff) - 128;
        int v = (cr.get(chroma) & 0xff) - 128;
        // Bytes go out as R, G, B, then opaque alpha.
        rgba.put(clamp(l + 1.402f * v)).put(clamp(l - 0.344f * u - 0.714f * v)).put(clamp(l + 1.772f * u))
            .put((byte) 255);
      }
    }
    // rewind puts the position back at 0 for the reader and leaves the limit at capacity.
    rgba.rewind();
  }

  private static byte clamp(float value) {
    // Rounds, then clamps to 0..255 before the cast; 255 casts to -1, which holds the bits 0xff.
    return (byte) Math.max(0, Math.min(255, Math.round(value)));
  }
}
