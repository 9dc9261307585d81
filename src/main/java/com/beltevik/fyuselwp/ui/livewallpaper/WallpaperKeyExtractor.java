package com.beltevik.fyuselwp.ui.livewallpaper;

import com.b.a.k;
import com.beltevik.fyuselwp.ui.item.LiveWallpaperItem;

/** Key extractor that identifies wallpaper items. */
final class WallpaperKeyExtractor implements k {
    private WallpaperKeyExtractor() {

    }

    /**
     * Stateless, so one shared instance serves every caller.
     */
    static final k instance = new WallpaperKeyExtractor();

    @Override
    public final Object a(Object object) {
        // The item is cast through its base type to read the identifier used to match items.
        Object identifier = ((com.b.a.b.b_2) (LiveWallpaperItem) object).a;
        return identifier;
    }
}
