package com.beltevik.fyuselwp.ui.livewallpaper;

import com.b.a.k;
import com.beltevik.fyuselwp.ui.item.CategoryItem;

/** Key extractor that identifies category items. */
final class CategoryKeyExtractor implements k {
    private CategoryKeyExtractor() {

    }

    /**
     * Stateless, so one shared instance serves every caller.
     */
    static final k instance = new CategoryKeyExtractor();

    @Override
    public final Object a(Object object) {
        // The item is cast through its base type to read the identifier used to match items.
        Object identifier = ((com.b.a.b.b_2) (CategoryItem) object).a;
        return identifier;
    }
}
