/*
 * Adapter interceptor that wraps each incoming FyuseItem in a CategoryItem and marks it selected
 * when isCategoryVisible agrees. A repository-unselected id overrides the item's own selected
 * flag.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import com.mikepenz.fastadapter.IInterceptor;
import com.beltevik.fyuselwp.model.FyuseItem;
import com.beltevik.fyuselwp.ui.item.CategoryItem;

/** Transformer that wraps FyuseItems in CategoryItems. */
final class CategoryItemMapper implements IInterceptor {
    @Override
    public final Object intercept(Object object) {
        // Any input that is not a FyuseItem fails here with a ClassCastException.
        FyuseItem fyuse = (FyuseItem) object;
        CategoryItem item = new CategoryItem(fyuse);
        item.withSetSelected(LWPSelectionViewModel.isCategoryVisible(fyuse));
        return item;
    }
}
