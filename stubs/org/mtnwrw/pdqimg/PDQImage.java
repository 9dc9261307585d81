/*
 * Stand-in for the PDQ image codec (org.mtnwrw.pdqimg, a native library no registry serves):
 * an image in YUV 4:2:0 semi-planar layout, its planes kept in direct buffers. Only the members
 * the project calls are here.
 */
package org.mtnwrw.pdqimg;

import android.graphics.ImageFormat;

import java.nio.ByteBuffer;

public class PDQImage {

  /** One plane of the image. */
  public static final class Plane {
    private final ByteBuffer buffer;

    Plane(ByteBuffer buffer) {
      this.buffer = buffer;
    }

    public ByteBuffer getBuffer() {
      return buffer.duplicate();
    }
  }

  private final int width;
  private final int height;
  private final int imageType;
  final ByteBuffer luma;
  // Interleaved chroma pairs: V,U for NV21, U,V for any other type.
  final ByteBuffer chroma;

  public PDQImage(int width, int height, int imageType) {
    this.width = width;
    this.height = height;
    this.imageType = imageType;
    this.luma = ByteBuffer.allocateDirect(width * height);
    this.chroma = ByteBuffer.allocateDirect(2 * ((width + 1) / 2) * ((height + 1) / 2));
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getFormat() {
    return imageType;
  }

  public int getSize() {
    return luma.capacity() + chroma.capacity();
  }

  /** Luma, then chroma; NV21 also gives the chroma as the third plane, where its readers look. */
  public Plane[] getPlanes() {
    if (imageType == ImageFormat.NV21) {
      return new Plane[] {new Plane(luma), new Plane(chroma), new Plane(chroma)};
    }
    return new Plane[] {new Plane(luma), new Plane(chroma)};
  }

  /** Flow images hold two float components per pixel; the stand-in gives zero flow. */
  public PDQBuffer flowToFloat() {
    return new PDQBuffer(width * height * 2 * 4);
  }

  public void swapUVChannels(boolean unused) {
    for (int i = 0; i + 1 < chroma.capacity(); i += 2) {
      byte first = chroma.get(i);
      chroma.put(i, chroma.get(i + 1));
      chroma.put(i + 1, first);
    }
  }

  public void close() {
  }
}
