package com.beltevik.fyuselwp.ui.livewallpaper;

import com.beltevik.fyuselwp.manager.LiveWallpaperLoadingManager;
import com.beltevik.sdk.viewer.FyuseRequest;

/**
 * Shows the loaded fyuse in the fragment's fyuse view.
 */
final class FyuseViewLoadCallback implements LiveWallpaperLoadingManager.FyuseLoadCallback {

  private final LWPSettingsFragment fragment;

  FyuseViewLoadCallback(LWPSettingsFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Displays the given fyuse in the fragment's view.
   * @param loadedFyuse The fyuse to display.
   */
  @Override public final void onLoaded(final FyuseRequest loadedFyuse) {
    // Uses the fragment's current fyuseView at the time of loading, so the view must exist when
    // the callback fires.
    loadedFyuse.into(fragment.fyuseView);
  }
}
