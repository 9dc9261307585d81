package com.beltevik.fyuselwp.ui.livewallpaper;

import com.mikepenz.fastadapter.IInterceptor;
import com.beltevik.fyuselwp.ui.item.CategoryItem;

/** Key extractor that identifies category items. */
final class CategoryKeyExtractor implements IInterceptor {
    private CategoryKeyExtractor() {

    }

    /**
     * Stateless, so one shared instance serves every caller.
     */
    static final IInterceptor instance = new CategoryKeyExtractor();

    @Override
    public final Object intercept(Object object) {
        // The item's model is the identifier used to match items.
        return ((CategoryItem) object).getModel();
    }
}
