/*
 * Opens the rotation popup menu anchored at the clicked view, filled with the menu_rotation items
 * under a light AppCompat theme overlay, and routes the chosen item to the fragment.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.support.v7.view.SupportMenuInflater;
import android.support.v7.widget.PopupMenu;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.beltevik.fyuselwp.R;

/**
 * Shows the rotation popup menu.
 */
final class RotationMenuClickListener
    implements View.OnClickListener {

  private final LWPSettingsFragment fragment;

  RotationMenuClickListener(LWPSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onClick(final View v) {
    // The popup and the inflater both use this wrapper, so the light overlay applies to the menu
    // items as well.
    final ContextThemeWrapper wrapper = new ContextThemeWrapper(fragment.getActivity(),
        R.style.ThemeOverlay_AppCompat_Light);
    final PopupMenu popupMenu = new PopupMenu(wrapper, v);
    new SupportMenuInflater(wrapper).inflate(R.menu.menu_rotation, popupMenu.getMenu());
    // Menu item clicks go to the fragment's onRotationItemSelected, which stores the chosen
    // rotation.
    popupMenu.setOnMenuItemClickListener(fragment::onRotationItemSelected);
    popupMenu.show();
  }
}
