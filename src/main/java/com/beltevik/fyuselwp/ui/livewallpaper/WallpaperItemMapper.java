/*
 * Adapter interceptor that wraps each FyuseInfo in a LiveWallpaperItem and marks it selected when
 * isWallpaperVisible agrees. A repository-unselected key overrides the wallpaper's own enabled
 * flag.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import com.mikepenz.fastadapter.IInterceptor;
import com.beltevik.fyuselwp.model.FyuseInfo;
import com.beltevik.fyuselwp.ui.item.LiveWallpaperItem;

/** Transformer that wraps FyuseInfos in LiveWallpaperItems. */
final class WallpaperItemMapper implements IInterceptor {
    @Override
    public final Object intercept(Object object) {
        // Any input that is not a FyuseInfo fails here with a ClassCastException.
        FyuseInfo fyuse = (FyuseInfo) object;
        LiveWallpaperItem item = new LiveWallpaperItem(fyuse);
        item.withSetSelected(LWPSelectionViewModel.isWallpaperVisible(fyuse));
        return item;
    }
}
