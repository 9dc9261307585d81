/*
 * Stand-in for the PDQ image codec's decoder (org.mtnwrw.pdqimg, a native library no registry
 * serves). A "compressed" stream is a 64-byte header (see CompressionService) followed by the raw
 * luma and chroma planes.
 */
package org.mtnwrw.pdqimg;

import java.nio.ByteBuffer;

public class DecompressionService {

  public static class ImageInformation {
    public int Width;
    public int Height;
    public int ImageType;
    /** Bytes of the whole stream, header included. */
    public int StreamSize;
  }

  public static ImageInformation getImageInformation(byte[] header) {
    ByteBuffer in = ByteBuffer.wrap(header);
    if (header.length < CompressionService.HEADER_SIZE || in.getInt() != CompressionService.MAGIC) {
      throw new IllegalArgumentException("Not a PDQ stream");
    }
    ImageInformation info = new ImageInformation();
    info.Width = in.getInt();
    info.Height = in.getInt();
    info.ImageType = in.getInt();
    info.StreamSize = in.getInt();
    return info;
  }

  /** Reads a stream from its header on into the image's planes. */
  public static void decompressImage(ByteBuffer stream, PDQImage image) {
    ByteBuffer in = stream.duplicate();
    in.position(in.position() + CompressionService.HEADER_SIZE);
    copy(in, image.luma);
    copy(in, image.chroma);
  }

  private static void copy(ByteBuffer in, ByteBuffer plane) {
    ByteBuffer part = in.slice();
    part.limit(plane.capacity());
    plane.clear();
    plane.put(part);
    plane.clear();
    in.position(in.position() + plane.capacity());
  }
}
