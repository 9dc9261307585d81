/*
 * Stand-in for the PDQ image codec's encoder (org.mtnwrw.pdqimg, a native library no registry
 * serves). It compresses nothing: a stream is a 64-byte header (magic, width, height, image type,
 * stream size, as big-endian ints) followed by the raw luma and chroma planes.
 */
package org.mtnwrw.pdqimg;

import android.graphics.ImageFormat;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class CompressionService {

  public enum quality {QUALITY_LOW, QUALITY_MEDIUM, QUALITY_HIGH}

  static final int HEADER_SIZE = 64;
  static final int MAGIC = 0x50445131; // "PDQ1"

  public static void initialize(int workers) {
  }

  /** Writes the header for an image of the given size and type at the buffer's position. */
  static void writeHeader(ByteBuffer out, int width, int height, int imageType) {
    int start = out.position();
    out.putInt(MAGIC).putInt(width).putInt(height).putInt(imageType);
    out.putInt(HEADER_SIZE + width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2));
    while (out.position() < start + HEADER_SIZE) {
      out.put((byte) 0);
    }
  }

  /**
   * Takes a semi-planar YUV 4:2:0 codec buffer laid out as the format says (width, height, stride,
   * slice-height) and writes it as a stream into the output; false if the output is too small.
   */
  public static boolean compressMediaCodecBuffer(ByteBuffer input, MediaFormat format, quality q,
      PDQBuffer output) throws PDQBuffer.PDQBufferError {
    int width = format.getInteger("width");
    int height = format.getInteger("height");
    int stride = format.containsKey("stride") ? format.getInteger("stride") : width;
    int sliceHeight = format.containsKey("slice-height") ? format.getInteger("slice-height") : height;
    ByteBuffer out = output.getBuffer();
    out.clear();
    int chromaRows = (height + 1) / 2;
    int chromaRow = 2 * ((width + 1) / 2);
    if (out.capacity() < HEADER_SIZE + width * height + chromaRow * chromaRows) {
      return false;
    }
    writeHeader(out, width, height, ImageFormat.YUV_420_888);
    for (int row = 0; row < height; row++) {
      putRow(out, input, row * stride, width);
    }
    for (int row = 0; row < chromaRows; row++) {
      putRow(out, input, stride * sliceHeight + row * stride, chromaRow);
    }
    out.flip();
    return true;
  }

  private static void putRow(ByteBuffer out, ByteBuffer input, int offset, int length) {
    ByteBuffer row = input.duplicate();
    row.position(input.position() + offset);
    row.limit(row.position() + length);
    out.put(row);
  }
}
