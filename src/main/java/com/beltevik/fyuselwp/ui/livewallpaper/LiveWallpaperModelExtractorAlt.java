package com.beltevik.fyuselwp.ui.livewallpaper;

import com.mikepenz.fastadapter.IInterceptor;
import com.beltevik.fyuselwp.ui.item.LiveWallpaperItem;

/**
 * Returns the model of a live wallpaper item.
 */
final class LiveWallpaperModelExtractorAlt implements IInterceptor {

  static final IInterceptor INSTANCE = new LiveWallpaperModelExtractorAlt();

  private LiveWallpaperModelExtractorAlt() {
  }

  /**
   * Returns the model of the wallpaper item.
   * @param holder the wallpaper item.
   * @return the wallpaper model.
   */
  @Override public final Object intercept(final Object holder) {
    // Throws ClassCastException for anything that is not a LiveWallpaperItem.
    return ((LiveWallpaperItem) holder).getModel();
  }
}
