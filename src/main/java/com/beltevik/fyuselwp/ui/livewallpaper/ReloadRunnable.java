package com.beltevik.fyuselwp.ui.livewallpaper;

/**
 * Runnable that loads the current wallpaper.
 */
final class ReloadRunnable implements Runnable {

  private final LWPSettingsFragment fragment;

  ReloadRunnable(LWPSettingsFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Reload the current Wallpaper.
   */
  @Override public final void run() {
    // Runs against the fragment's loadingManager at execution time, not at construction.
    fragment.loadingManager.reloadCurrent();
  }
}
