package com.beltevik.fyuselwp.ui.livewallpaper;

import com.b.a.k;
import com.beltevik.fyuselwp.ui.item.CategoryItem;

/**
 * Returns the model of a category item.
 */
final class CategoryModelExtractor implements k {

  static final k INSTANCE = new CategoryModelExtractor();

  private CategoryModelExtractor() {
  }

  /**
   * Returns the model of the category item.
   *
   * @param holder the category item.
   * @return the category model.
   */
  @Override public final Object a(final Object holder) {
    // Throws ClassCastException for anything that is not a CategoryItem.
    return ((com.b.a.b.b_2) (CategoryItem) holder).a;
  }
}
