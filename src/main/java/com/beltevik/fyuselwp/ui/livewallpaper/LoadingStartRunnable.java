/*
 * Runnable that asks the intro fragment's loading manager to reload its current fyuse.
 * loadingManager is read when the runnable runs, so it must be set by then.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

/** Loading runnable for the intro fyuse. */
final class LoadingStartRunnable implements Runnable {
    private final LWPIntroFragment fragment;
    LoadingStartRunnable(LWPIntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.loadingManager.reloadCurrent();
    }
}
