package com.beltevik.fyuselwp.ui.livewallpaper;

import com.b.a.k;
import com.beltevik.fyuselwp.ui.item.LiveWallpaperItem;

/**
 * Returns the model of a live wallpaper item.
 */
final class LiveWallpaperModelExtractor implements k {

  static final k INSTANCE = new LiveWallpaperModelExtractor();

  private LiveWallpaperModelExtractor() {
  }

  /**
   * Returns the model of the wallpaper item.
   * @param holder the wallpaper item.
   * @return Object, the wallpaper model.
   */
  @Override public final Object a(final Object holder) {
    // Throws ClassCastException for anything that is not a LiveWallpaperItem.
    return ((com.b.a.b.b_2) (LiveWallpaperItem) holder).a;
  }
}
