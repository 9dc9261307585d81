package com.beltevik.fyuselwp.ui.livewallpaper;

import android.content.DialogInterface;

/**
 * Closes the dialog and shows the adjusted snackbar.
 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {

  private final BaseSelectionFragment fragment;

  ConfirmDialogListener(BaseSelectionFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Cancels the dialog and shows the adjusted snackbar.
   * @param dialog The dialog.
   * @param which Which button has been pressed.
   */
  @Override public final void onClick(final DialogInterface dialog, final int which) {
    // The dialog is cancelled before the snackbar appears, so it is shown over the fragment and
    // not over the dialog.
    dialog.cancel();
    fragment.showAdjustedSnackbar();
  }
}
