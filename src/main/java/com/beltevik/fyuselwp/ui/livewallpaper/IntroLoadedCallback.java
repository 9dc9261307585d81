/*
 * Loading-manager callback that shows a loaded fyuse request in the intro fragment's fyuseView.
 * The view is read when the load finishes, not when the callback is created.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import com.beltevik.fyuselwp.manager.LiveWallpaperLoadingManager;
import com.beltevik.sdk.viewer.FyuseRequest;

/** Loaded callback for intro fyuse. */
final class IntroLoadedCallback
        implements LiveWallpaperLoadingManager.FyuseLoadCallback {
    private final LWPIntroFragment fragment;
    IntroLoadedCallback(LWPIntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoaded(FyuseRequest fyuse) {
        fyuse.displayIn(fragment.fyuseView);
    }
}
