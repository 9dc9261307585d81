/*
 * Click handler that calls openAllContent on the intro fragment for any click on the view it is
 * attached to.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.view.View;

final class IntroClickListener implements android.view.View.OnClickListener {
    private final LWPIntroFragment fragment;
    IntroClickListener(LWPIntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.openAllContent();
    }
}
