package com.beltevik.sdk.viewer.internal.blur;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Reads the small blurred preview image that a descriptor carries as a Base64 string.
 */
public final class BlurImageParser {

  /**
   * @return the image, or null if the string holds none
   */
  public static Bitmap parse(String encoded) {
    try {
      // Bad Base64 throws IllegalArgumentException. decodeByteArray gives null for bytes that are
      // not an image.
      byte[] data = Base64.decode(encoded, Base64.DEFAULT);
      return BitmapFactory.decodeByteArray(data, 0, data.length);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }
}
