/*
 * Click handler that sends every click, whichever view was tapped, to the fragment's
 * checkConnectionAndRefresh.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.view.View;

final class BaseSelectionClickListener implements android.view.View.OnClickListener {
    private final BaseSelectionFragment fragment;
    BaseSelectionClickListener(BaseSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.checkConnectionAndRefresh();
    }
}
