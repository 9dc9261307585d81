package com.beltevik.fyuselwp.ui.livewallpaper;

import com.mikepenz.fastadapter.IInterceptor;
import com.beltevik.fyuselwp.model.FyuseInfo;
import com.beltevik.fyuselwp.ui.item.LiveWallpaperItem;

/**
 * Factory for live wallpapers.
 */
final class LiveWallpaperItemFactory implements IInterceptor {

  /**
   * Create a wallpaper item from a wallpaper model.
   *
   * @param model The wallpaper model.
   * @return LiveWallpaperItem for the model.
   */
  @Override public final Object intercept(final Object model) {
    final FyuseInfo item = (FyuseInfo) model;
    final LiveWallpaperItem wallpaperItem = new LiveWallpaperItem(item);
    // The item starts checked when the view model reports the wallpaper visible.
    wallpaperItem.withSetSelected(LWPSelectionViewModel.isWallpaperVisible(item));
    return wallpaperItem;
  }
}
