/*
 * Calls refreshSelection on the fragment for any dialog button; the button index is ignored and
 * the dialog is not dismissed here.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.content.DialogInterface;

/**
 * refreshes the wallpaper selection.
 */
final class RefreshDialogListener implements DialogInterface.OnClickListener {

  private final BaseSelectionFragment fragment;

  RefreshDialogListener(BaseSelectionFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onClick(final DialogInterface dialog, final int which) {
    fragment.refreshSelection();
  }
}
