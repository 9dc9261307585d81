/*
 * Forwards each click to LWPSettingsFragment.toggleGestureTilting; the listener keeps no state of
 * its own and ignores the clicked view.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.view.View;

/**
 * toggle tilting.
 */
final class ToggleTiltClickListener implements View.OnClickListener {

  private final LWPSettingsFragment fragment;

  ToggleTiltClickListener(LWPSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onClick(final View view) {
    fragment.toggleGestureTilting();
  }
}
