package com.beltevik.fyuselwp.ui.livewallpaper;

import com.mikepenz.fastadapter.IInterceptor;
import com.beltevik.fyuselwp.model.FyuseItem;
import com.beltevik.fyuselwp.ui.item.CategoryItem;

/**
 * Category item factory.
 */
final class CategoryItemFactory implements IInterceptor {

  /**
   * creates a new category item for the given model.
   *
   * @param model category model.
   * @return a new category item.
   */
  @Override public final Object intercept(final Object model) {
    final FyuseItem item = (FyuseItem) model;
    final CategoryItem categoryItem = new CategoryItem(item);
    // The item starts checked when the view model reports the category visible.
    categoryItem.withSetSelected(LWPSelectionViewModel.isCategoryVisible(item));
    return categoryItem;
  }
}
