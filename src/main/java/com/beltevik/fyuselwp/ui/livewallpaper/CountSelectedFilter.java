package com.beltevik.fyuselwp.ui.livewallpaper;

import com.beltevik.fyuselwp.selection.SelectionRepository;
import com.beltevik.fyuselwp.model.FyuseInfo;

/**
 * Counts the wallpapers that are explicitly selected, or enabled and not explicitly unselected.
 */
final class CountSelectedFilter implements LWPSelectionViewModel.SelectionFilter {

  /**
   * Single-element array shared with the caller, so counts made here show up at counter[0] after
   * the filter has been applied to every info.
   */
  private final int[] counter;

  CountSelectedFilter(int[] counter) {
    this.counter = counter;
  }

  /**
   * Increments the counter for every selected wallpaper, or enabled one not unselected.
   *
   * @param info the wallpaper info.
   * @return always false.
   */
  @Override public final boolean test(final Object info) {
    FyuseInfo fyuseInfo = (FyuseInfo) info;
    // An explicit selection counts, and an enabled wallpaper counts while it has not been explicitly
    // unselected, the same rule that collects the selected labels.
    if (SelectionRepository.isKeySelected(fyuseInfo) || (fyuseInfo.enabled
        && !SelectionRepository.isKeyUnselected(fyuseInfo))) {
      counter[0]++;
    }
    // Returning false means no info is ever matched, so the filter is used only for its side
    // effect.
    return false;
  }
}
