package com.beltevik.sdk.core.frames;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beltevik.sdk.a.a.bitmap.BitmapFyuseImage;
import com.beltevik.sdk.a.a.flow.PdqFyuseImage;
import com.beltevik.sdk.common.Log2;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.mtnwrw.pdqimg.DecompressionService;
import org.mtnwrw.pdqimg.PDQImage;

/**
 * Turns {@link EncodedFrame}s into {@link Frame}s: PDQ streams into {@link PdqFyuseImage}s,
 * compressed images and raw pixels into {@link BitmapFyuseImage}s.
 */
public final class FrameDecoder {

  /** Pixel formats a pooled frame is asked for. */
  public static final class FyuseFormatKind {
    public static final int TWO_BYTE_PIXELS = 1;
    public static final int FOUR_BYTE_PIXELS = 2;
    public static final int FLOW = 3;
    public static final int IMAGE = 4;
  }

  /** How to decode; follows {@link EncodedFrame#format} 0, 1 and 2, DEFAULT decodes nothing. */
  public static final class Mode {
    public static final int DEFAULT = 0;
    public static final int RAW = 1;
    public static final int SAMPLED = 2;
    public static final int DIRECT = 3;
  }

  public static final class Scaling {
    public static final int DOWNSCALE = 1;
  }

  /**
   * Bytes read from the start of a format 0 file to learn the PDQ width and height.
   */
  public static final int PDQ_HEADER_SIZE = 64;

  private final ImageFactory<PDQImage, PdqFyuseImage> pdqFactory = new ImageFactory<PDQImage, PdqFyuseImage>() {
    @Override
    public PdqFyuseImage create(EncodedFrame src, PdqFyuseImage reusable, PDQImage internalImage, int width, int height) {
      try {
        byte[] stream = src.readBytes();
        DecompressionService.ImageInformation info = DecompressionService.getImageInformation(stream);
        // a pooled frame is decoded into in place
        PDQImage image = internalImage != null ? internalImage : new PDQImage(width, height, info.ImageType);
        DecompressionService.decompressImage(ByteBuffer.wrap(stream), image);
        // The pooled frame is returned only when its own image was decoded into; otherwise a new
        // frame wraps the new image.
        return reusable != null && internalImage != null ? reusable : new PdqFyuseImage(image);
      } catch (IOException | RuntimeException e) {
        Log2.e("FrameDecoder", "Unable to decode " + src.key, e);
        return null;
      }
    }
  };

  /**
   * @param width  width to decode a compressed image at (it is sampled down towards it)
   * @param height height to decode a compressed image at
   * @param mode   one of {@link Mode}
   * @return the frame, or null if it cannot be decoded
   */
  public Frame decode(EncodedFrame src, int width, int height, int mode) {
    try {
      switch (mode) {
        case Mode.RAW: {
          int[] size = readSize(src);
          // The size comes from the stream header, so obtain can be asked for a frame of that size
          // before anything is decoded.
          return PdqFyuseImage.obtain(pdqFactory, src, size[0], size[1], FyuseFormatKind.IMAGE);
        }
        case Mode.SAMPLED: {
          byte[] data = src.readBytes();
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inSampleSize = 1;
          // Doubles while the image would stay at least the wanted width: 4000 wide asked for 1000
          // gives 2, then 4, and stops before 8 (500 < 1000). A width of 0 or less keeps full
          // size.
          while (src.width / (options.inSampleSize * 2) >= width && width > 0) {
            options.inSampleSize *= 2;
          }
          Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
          // BitmapFactory gives null for data it cannot decode.
          return bitmap != null ? new BitmapFyuseImage(bitmap) : null;
        }
        case Mode.DIRECT: {
          // The bytes are taken as ARGB_8888 pixels, 4 per pixel; copyPixelsFromBuffer throws if
          // there are fewer than width * height * 4, and the catch turns that into null.
          Bitmap bitmap = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888);
          bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(src.readBytes()));
          return new BitmapFyuseImage(bitmap);
        }
        default:
          return null;
      }
    } catch (IOException | RuntimeException e) {
      Log2.e("FrameDecoder", "Unable to decode " + src.key, e);
      return null;
    }
  }

  /**
   * @return width and height of the frame's image, 0 and 0 if they cannot be read
   */
  public int[] readSize(EncodedFrame src) {
    // Only format 0 is a PDQ stream; other formats carry their size in the frame.
    if (src.format != 0) {
      return new int[] {src.width, src.height};
    }
    byte[] header = new byte[PDQ_HEADER_SIZE];
    try (FileInputStream in = src.openInputStream()) {
      // A read that fills less than the header falls through to 0 and 0.
      if (in.read(header) == header.length) {
        DecompressionService.ImageInformation info = DecompressionService.getImageInformation(header);
        return new int[] {info.Width, info.Height};
      }
    } catch (IOException | RuntimeException e) {
      Log2.e("FrameDecoder", "Unable to read the size of " + src.key, e);
    }
    // Callers get a zero size, never null, on failure.
    return new int[] {0, 0};
  }
}
