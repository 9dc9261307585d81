package com.beltevik.fyuselwp.ui.livewallpaper;

import android.view.View;

import com.beltevik.fyuselwp.service.GLFyuseWallpaperService;

/**
 * Opens the live wallpaper picker.
 */
final class OpenPickerClickListener implements View.OnClickListener {

  private final BaseSelectionFragment fragment;

  OpenPickerClickListener(BaseSelectionFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Opens the live wallpaper picker.
   * @param view the clicked view.
   */
  @Override public final void onClick(final View view) {
    // Uses the fragment's getContext() at click time as the context for opening the picker.
    GLFyuseWallpaperService.openLiveWallpaperPicker(fragment.getContext());
  }
}
