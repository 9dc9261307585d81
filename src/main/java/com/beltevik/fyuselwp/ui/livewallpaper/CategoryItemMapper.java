package com.beltevik.fyuselwp.ui.livewallpaper;

import com.b.a.k;
import com.beltevik.fyuselwp.model.FyuseItem;
import com.beltevik.fyuselwp.ui.item.CategoryItem;

/** Transformer that wraps FyuseItems in CategoryItems. */
final class CategoryItemMapper implements k {
    @Override
    public final Object a(Object object) {
        // Input must be a FyuseItem; anything else throws ClassCastException.
        FyuseItem fyuse = (FyuseItem) object;
        CategoryItem item = new CategoryItem(fyuse);
        // Visibility includes pending selection changes, not only the stored flag.
        item.b = LWPSelectionViewModel.isCategoryVisible(fyuse);
        return item;
    }
}
