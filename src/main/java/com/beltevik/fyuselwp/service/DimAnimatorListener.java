package com.beltevik.fyuselwp.service;

import android.animation.ValueAnimator;

/**
 * Feeds each animated offset into the engine and renderer so both stay in step during a dim or
 * undim animation.
 */
final class DimAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final GLFyuseWallpaperService.FyuseWallpaperEngine engine;

    DimAnimatorListener(GLFyuseWallpaperService.FyuseWallpaperEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        GLFyuseWallpaperService.FyuseWallpaperEngine engine = this.engine;
        // The animator must produce Integer values; any other type fails this cast.
        engine.currentOffset = (Integer) animation.getAnimatedValue();
        engine.renderer.setDimLevel(engine.currentOffset);
    }
}
