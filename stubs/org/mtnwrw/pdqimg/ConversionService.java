/*
 * Stand-in for the PDQ image codec's colour conversion (org.mtnwrw.pdqimg, a native library no
 * registry serves): YUV 4:2:0 semi-planar (U,V order) to ARGB with the BT.601 video-range formula.
 */
package org.mtnwrw.pdqimg;

import android.graphics.Bitmap;

public class ConversionService {

  public static void convertPDQImageToBitmap(PDQImage image, Bitmap bitmap, boolean unused1,
      boolean unused2) {
    int width = Math.min(image.getWidth(), bitmap.getWidth());
    int height = Math.min(image.getHeight(), bitmap.getHeight());
    int chromaRow = 2 * ((image.getWidth() + 1) / 2);
    int[] pixels = new int[width * height];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        int lum = image.luma.get(y * image.getWidth() + x) & 0xff;
        int c = (y / 2) * chromaRow + (x / 2) * 2;
        int u = (image.chroma.get(c) & 0xff) - 128;
        int v = (image.chroma.get(c + 1) & 0xff) - 128;
        float l = 1.164f * (lum - 16);
        pixels[y * width + x] = 0xff000000 | clamp(l + 1.596f * v) << 16
            | clamp(l - 0.392f * u - 0.813f * v) << 8 | clamp(l + 2.017f * u);
      }
    }
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
  }

  private static int clamp(float value) {
    return Math.max(0, Math.min(255, Math.round(value)));
  }
}
