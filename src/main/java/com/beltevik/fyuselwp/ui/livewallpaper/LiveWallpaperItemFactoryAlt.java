package com.beltevik.fyuselwp.ui.livewallpaper;

import com.mikepenz.fastadapter.IInterceptor;
import com.beltevik.fyuselwp.model.FyuseInfo;
import com.beltevik.fyuselwp.ui.item.LiveWallpaperItem;

/**
 * Factory for live wallpaper items.
 */
final class LiveWallpaperItemFactoryAlt implements IInterceptor {

  /**
   * Create a wallpaper item from a wallpaper model.
   * @param model the wallpaper model.
   * @return LiveWallpaperItem for the model.
   */
  @Override public final Object intercept(Object model) {
    final FyuseInfo item = (FyuseInfo) model;
    final LiveWallpaperItem wallpaperItem = new LiveWallpaperItem(item);
    // Same initial checked state as LiveWallpaperItemFactory, from the view model's wallpaper
    // visibility.
    wallpaperItem.withSetSelected(LWPSelectionViewModel.isWallpaperVisible(item));
    return wallpaperItem;
  }
}
