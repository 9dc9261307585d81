/*
 * Handles a refresh tap: when connected, it shows the adjusted snackbar if LWPSelectionViewModel
 * reports changes and then posts an EmptyHolder, which the list fragments answer by rebinding
 * their rows; when offline, it shows the no-internet snackbar.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.view.View;

import com.beltevik.fyuselwp.holder.EmptyHolder;
import com.beltevik.fyuselwp.support.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * refresh the wallpaper selection.
 */
final class RefreshClickListener implements View.OnClickListener {

  private final BaseSelectionFragment fragment;

  RefreshClickListener(BaseSelectionFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onClick(final View v) {
    if (NetworkUtils.isConnected(fragment.getContext())) {
      if(LWPSelectionViewModel.hasChanges()){
        fragment.showAdjustedSnackbar();
      }
      EventBus.getDefault().post(new EmptyHolder());
    } else {
      fragment.showNoInternetSnackbar();
    }
  }
}
