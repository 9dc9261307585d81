/*
 * Click handler that opens the system live-wallpaper picker through the wallpaper service, using
 * the fragment's context at click time, and then logs a navActivate analytics event.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.view.View;

import com.beltevik.fyuselwp.service.GLFyuseWallpaperService;
import com.beltevik.sdk.analytics.api.Analytics;

final class ActivateClickListener implements android.view.View.OnClickListener {
    private final LWPIntroFragment fragment;
    ActivateClickListener(LWPIntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        GLFyuseWallpaperService.openLiveWallpaperPicker(fragment.getContext());
        Analytics.logEvent("navActivate");
    }
}
