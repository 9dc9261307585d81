package com.beltevik.sdk.a.a.bitmap;

import android.graphics.Bitmap;

import com.beltevik.sdk.core.frames.EncodedFrame;
import com.beltevik.sdk.core.frames.FrameData;
import com.beltevik.sdk.core.frames.ImageEncoder;

import java.io.FileOutputStream;

/**
 * Very simple jpeg encoder implementation using Bitmap.compress
 */
public final class JpegEncoder implements ImageEncoder {

  @Override
  public final void write(FrameData input, EncodedFrame output) throws Exception {
    // The input pixels are read as ARGB_8888, so input.buffer must hold at least width * height *
    // 4 bytes.
    Bitmap bitmap = Bitmap.createBitmap(input.width, input.height, Bitmap.Config.ARGB_8888);
    bitmap.copyPixelsFromBuffer(input.buffer);
    FileOutputStream out = output.openStream();
    try {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
    } finally {
      // The stream is handed back even when compress throws.
      output.closeStream(out);
    }
    output.size = 0;
  }

  @Override
  public final boolean accepts(int convert) {
    // Only frames needing no conversion (code 0) are accepted.
    return convert == 0;
  }

}
