package com.beltevik.fyuselwp.service;

import com.beltevik.sdk.analytics.tracking.EventTracker;
import timber.log.Timber;

/**
 * Undims the wallpaper after a valid double tap and schedules it to dim again, unless double tap
 * is locked.
 */
final class DoubleTapUndimRunnable implements Runnable {
    private final GLFyuseWallpaperService.FyuseWallpaperEngine engine;

    DoubleTapUndimRunnable(GLFyuseWallpaperService.FyuseWallpaperEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        Timber.v("onCommand validDoubleTap");
        // When locked, the dim level is left alone and nothing is rescheduled, but the undim event
        // is still tracked.
        if (!engine.doubleTapLocked) {
            engine.animateDim(false);
            // Cancelling first keeps only one dim pending, so repeated double taps restart the
            // 3000 ms window instead of stacking.
            engine.cancelPendingDim();

            // gets lwp dims after 3 sec
            engine.handler.postDelayed(engine.dimRunnable, 3000L);
        }
        EventTracker.track("lwpUndim", engine.loadingManager.currentFyuseId);
    }
}
