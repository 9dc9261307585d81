package com.beltevik.fyuselwp.ui.livewallpaper;

import com.mikepenz.fastadapter.IInterceptor;
import com.beltevik.fyuselwp.ui.item.LiveWallpaperItem;

/** Key extractor that identifies wallpaper items. */
final class WallpaperKeyExtractor implements IInterceptor {
    private WallpaperKeyExtractor() {

    }

    /**
     * Stateless, so one shared instance serves every caller.
     */
    static final IInterceptor instance = new WallpaperKeyExtractor();

    @Override
    public final Object intercept(Object object) {
        // The item's model is the identifier used to match items.
        return ((LiveWallpaperItem) object).getModel();
    }
}
