package com.beltevik.fyuselwp.service;

import android.animation.ValueAnimator;

/**
 * Feeds each animated dim level into the engine and renderer so both stay in step during a dim or
 * undim animation.
 */
final class DimAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final GLFyuseWallpaperService.FyuseWallpaperEngine engine;

    DimAnimatorListener(GLFyuseWallpaperService.FyuseWallpaperEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values; any other type fails this cast.
        engine.dimLevel = (Integer) animation.getAnimatedValue();
        engine.renderer.setDimLevel(engine.dimLevel);
    }
}
