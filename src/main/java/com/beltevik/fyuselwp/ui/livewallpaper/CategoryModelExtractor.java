package com.beltevik.fyuselwp.ui.livewallpaper;

import com.mikepenz.fastadapter.IInterceptor;
import com.beltevik.fyuselwp.ui.item.CategoryItem;

/**
 * Returns the model of a category item.
 */
final class CategoryModelExtractor implements IInterceptor {

  static final IInterceptor INSTANCE = new CategoryModelExtractor();

  private CategoryModelExtractor() {
  }

  /**
   * Returns the model of the category item.
   *
   * @param holder the category item.
   * @return the category model.
   */
  @Override public final Object intercept(final Object holder) {
    // Throws ClassCastException for anything that is not a CategoryItem.
    return ((CategoryItem) holder).getModel();
  }
}
