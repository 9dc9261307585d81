package com.beltevik.fyuselwp.ui.livewallpaper;

import com.b.a.k;
import com.beltevik.fyuselwp.model.FyuseItem;
import com.beltevik.fyuselwp.ui.item.CategoryItem;

/**
 * Category item factory.
 */
final class CategoryItemFactory implements k {

  /**
   * creates a new category item for the given model.
   *
   * @param model category model.
   * @return a new category item.
   */
  @Override public final Object a(final Object model) {
    final FyuseItem item = (FyuseItem) model;
    final CategoryItem categoryItem = new CategoryItem(item);
    // The item starts checked when the view model reports the category visible.
    categoryItem.b = LWPSelectionViewModel.isCategoryVisible(item);
    return categoryItem;
  }
}
