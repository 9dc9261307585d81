package com.beltevik.fyuselwp.ui.livewallpaper;

import com.mikepenz.fastadapter.IInterceptor;
import com.beltevik.fyuselwp.ui.item.LiveWallpaperItem;

/**
 * Returns the model of a live wallpaper item.
 */
final class LiveWallpaperModelExtractor implements IInterceptor {

  static final IInterceptor INSTANCE = new LiveWallpaperModelExtractor();

  private LiveWallpaperModelExtractor() {
  }

  /**
   * Returns the model of the wallpaper item.
   * @param holder the wallpaper item.
   * @return Object, the wallpaper model.
   */
  @Override public final Object intercept(final Object holder) {
    // Throws ClassCastException for anything that is not a LiveWallpaperItem.
    return ((LiveWallpaperItem) holder).getModel();
  }
}
