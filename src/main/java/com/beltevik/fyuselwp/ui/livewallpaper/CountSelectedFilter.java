package com.beltevik.fyuselwp.ui.livewallpaper;

import com.beltevik.fyuselwp.selection.SelectionRepository;
import com.beltevik.fyuselwp.model.FyuseInfo;

/**
 * Counts the wallpapers that are enabled or explicitly selected.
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
   * Increments the counter for every enabled or selected wallpaper.
   *
   * @param info the wallpaper info.
   * @return always false.
   */
  @Override public final boolean test(final Object info) {
    final int[] counter = this.counter;
    FyuseInfo fyuseInfo = (FyuseInfo) info;
    // Only the enabled flag or an explicit selection counts here; an explicit unselection does not
    // exclude an enabled wallpaper from the count.
    if (fyuseInfo.enabled || SelectionRepository.isKeySelected(fyuseInfo)) {
      counter[0]++;
    }
    // Returning false means no info is ever matched, so the filter is used only for its side
    // effect.
    return false;
  }
}
