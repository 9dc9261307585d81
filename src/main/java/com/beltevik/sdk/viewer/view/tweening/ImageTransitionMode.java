/*
 * Supplies the three objects for blended image transitions: a PanTweener for motion, a
 * BlendRenderer for drawing and a FlingTweener for swipes.
 */
package com.beltevik.sdk.viewer.view.tweening;

import android.support.annotation.Keep;

import com.beltevik.sdk.common.render.RenderDelegate;
import com.beltevik.sdk.viewer.view.gl.BlendRenderer;
import com.beltevik.sdk.viewer.view.motion.FlingTweener;
import com.beltevik.sdk.viewer.view.motion.MotionPolicy;
import com.beltevik.sdk.viewer.view.motion.PanTweener;
import com.beltevik.sdk.viewer.view.motion.SwipePolicy;

/**
 * A tweening mode which is blending between images.
 */
@Keep
public class ImageTransitionMode implements TweeningMode {
    @Override
    public MotionPolicy generateMotionPolicy() {
        return new PanTweener();
    }

    @Override
    public RenderDelegate generateDelegate() {
        // Each call builds a new renderer, so separate callers never share one instance.
        return new BlendRenderer();
    }

    @Override
    public SwipePolicy generateSwipePolicy() {
        return new FlingTweener();
    }
}
