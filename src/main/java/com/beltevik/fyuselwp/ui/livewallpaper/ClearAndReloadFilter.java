package com.beltevik.fyuselwp.ui.livewallpaper;

import com.beltevik.fyuselwp.selection.SelectionRepository;

/**
 * Clears the stored selections and reloads the view model on the main thread.
 */
final class ClearAndReloadFilter implements LWPSelectionViewModel.SelectionFilter {

  private final LWPSelectionViewModel viewModel;

  ClearAndReloadFilter(LWPSelectionViewModel viewModel) {
    this.viewModel = viewModel;
  }

  /**
   * Clears the selections and schedules a reload.
   * @param o The wallpaper.
   * @return always false.
   */
  @Override public final boolean test(final Object o) {
    // Clearing happens on the calling thread before the reload is queued, so the reload sees the
    // emptied selections.
    SelectionRepository.clearSelections();
    // The reload is posted to the main thread rather than run inline.
    viewModel.appExecutors.mainThread.execute(viewModel::reload);
    return false;
  }
}
