/*
 * Supplies the objects for transform tweening, where one frame is transformed into the next: a
 * TweeningMotionPolicy, a TweenRenderer and a TweeningSwipePolicy.
 */
package com.beltevik.sdk.viewer.view.tweening;

import android.support.annotation.Keep;

import com.beltevik.sdk.common.render.RenderDelegate;
import com.beltevik.sdk.viewer.view.gl.TweenRenderer;
import com.beltevik.sdk.viewer.view.motion.MotionPolicy;
import com.beltevik.sdk.viewer.view.motion.SwipePolicy;
import com.beltevik.sdk.viewer.view.motion.TweeningMotionPolicy;
import com.beltevik.sdk.viewer.view.motion.TweeningSwipePolicy;

/**
 * A transformation tweening mode which transforms one frame into another.
 */
@Keep
public class TransformTweeningMode implements TweeningMode {
    @Override
    public MotionPolicy generateMotionPolicy() {
        return new TweeningMotionPolicy();
    }

    @Override
    public RenderDelegate generateDelegate() {
        // Each call builds a new instance, so delegates are never shared between callers.
        return new TweenRenderer();
    }

    @Override
    public SwipePolicy generateSwipePolicy() {
        return new TweeningSwipePolicy();
    }
}
