/*
 * A Runnable that, when run, sets the engine's shared tapPending field back to false; it holds
 * nothing but the engine reference.
 */
package com.beltevik.fyuselwp.service;

final class ResetTapFlagRunnable implements Runnable {
    private final GLFyuseWallpaperService.FyuseWallpaperEngine engine;

    ResetTapFlagRunnable(GLFyuseWallpaperService.FyuseWallpaperEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.tapPending = false;
    }
}
