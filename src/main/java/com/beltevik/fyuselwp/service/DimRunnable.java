/*
 * A Runnable that, when run, starts the engine's dim animation through animateDim(true) and then
 * writes a verbose log line.
 */
package com.beltevik.fyuselwp.service;

import timber.log.Timber;

final class DimRunnable implements Runnable {
    private final GLFyuseWallpaperService.FyuseWallpaperEngine engine;

    DimRunnable(GLFyuseWallpaperService.FyuseWallpaperEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.animateDim(true);
        Timber.v("mDimRunnable -> dim again after 3000ms");
    }
}
