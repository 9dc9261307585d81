package com.beltevik.fyuselwp.service;

/**
 * Clears the engine's pending-tap flag once its delay expires.
 */
final class ResetDimFlagRunnable implements Runnable {
    private final GLFyuseWallpaperService.FyuseWallpaperEngine engine;

    ResetDimFlagRunnable(GLFyuseWallpaperService.FyuseWallpaperEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.tapPending = false;
    }
}
