/*
 * Stand-in for the native vision library vislib_jni (the maker's, not served): a camera image as
 * the native AR and recording code takes it, from a buffer of RGBA pixels, a texture or both. The
 * stand-in keeps the image on the Java side; it scales and turns the pixels upright by nearest
 * neighbour, and gives textures back as they came (GL does nothing on the host).
 */
package com.beltevik.sdk.ar.impl;

import android.util.Size;

import java.nio.ByteBuffer;

public class ARAndroidImageSource {

  /** Upright modes: leave the image as it is, turn it by quarter turns, or by gravity exactly. */
  public static final int Indifferent = 0;
  public static final int MultipleOf90 = 1;
  public static final int ExactGravity = 2;
  /** Pixel format: four bytes a pixel, red first. */
  public static final int RGBA = 42;

  private final long timestamp;
  private ByteBuffer buffer;
  private final int width;
  private final int height;
  private final int texture;
  /** As in EXIF: 1 upright, 3 half a turn, 6 a quarter turn clockwise, 8 three quarters. */
  private final int orientation;

  public ARAndroidImageSource(Object owner, long timestamp, ByteBuffer buffer, int format, int width,
      int height, int orientation) {
    this(owner, timestamp, 0, 0, 0, buffer, format, width, height, orientation);
  }

  public ARAndroidImageSource(Object owner, long timestamp, int texture, int textureWidth,
      int textureHeight, ByteBuffer buffer, int format, int width, int height, int orientation) {
    this.timestamp = timestamp;
    this.texture = texture;
    this.buffer = buffer;
    this.width = buffer != null ? width : textureWidth;
    this.height = buffer != null ? height : textureHeight;
    this.orientation = orientation;
  }

  public ARAndroidImageSource(Object owner, long timestamp, int texture, int textureWidth,
      int textureHeight, int format, int orientation) {
    this(owner, timestamp, texture, textureWidth, textureHeight, null, format, 0, 0, orientation);
  }

  /**
   * @return the size an image of the given size has once turned upright in the given mode
   */
  public Size mapSize(Size size, int mode) {
    return quarterTurns(mode) % 2 == 1 ? new Size(size.getHeight(), size.getWidth()) : size;
  }

  /**
   * Writes the image at the given size, turned upright in the given mode, as RGBA pixels; an image
   * that is only a texture writes nothing.
   */
  public void getBytes(ByteBuffer out, Size size, int format, int mode) {
    if (buffer == null) {
      return;
    }
    int turns = quarterTurns(mode);
    int w = size.getWidth();
    int h = size.getHeight();
    Size upright = mapSize(size, mode);
    out.clear();
    for (int y = 0; y < upright.getHeight(); y++) {
      for (int x = 0; x < upright.getWidth(); x++) {
        // the pixel of the image at the given size that lands here
        int u = turns == 0 ? x : turns == 1 ? y : turns == 2 ? w - 1 - x : w - 1 - y;
        int v = turns == 0 ? y : turns == 1 ? h - 1 - x : turns == 2 ? h - 1 - y : x;
        out.putInt(buffer.getInt(4 * ((v * height / h) * width + u * width / w)));
      }
    }
    out.rewind();
  }

  public int getTexture(Size size, int format, int mode) {
    return texture;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void dumpStatistics() {
  }

  public void releaseCachedResources() {
  }

  public void delete() {
    buffer = null;
  }

  private int quarterTurns(int mode) {
    if (mode == Indifferent) {
      return 0;
    }
    return orientation == 6 ? 1 : orientation == 3 ? 2 : orientation == 8 ? 3 : 0;
  }
}
