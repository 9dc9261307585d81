/*
 * Supplies the objects for stepping between whole frames with no blending: a FramePolicy, a
 * NoTweenRenderDelegate and a FrameSwipePolicy, each created fresh on every call.
 */
package com.beltevik.sdk.viewer.view.tweening;

import android.support.annotation.Keep;

import com.beltevik.sdk.common.render.NoTweenRenderDelegate;
import com.beltevik.sdk.common.render.RenderDelegate;
import com.beltevik.sdk.viewer.view.motion.FramePolicy;
import com.beltevik.sdk.viewer.view.motion.FrameSwipePolicy;
import com.beltevik.sdk.viewer.view.motion.MotionPolicy;
import com.beltevik.sdk.viewer.view.motion.SwipePolicy;

/**
 * A tweening mode which is standing on its own without performing blending/tweening at all.
 */
@Keep
public class NoTweeningMode implements TweeningMode {

    /**
     * Passed to every NoTweenRenderDelegate this mode creates; it stays true unless the
     * one-argument constructor sets it.
     */
    private boolean flipY = true;

    public NoTweeningMode() {
    }

    public NoTweeningMode(boolean flipY) {
        this.flipY = flipY;
    }

    @Override
    public MotionPolicy generateMotionPolicy() {
        return new FramePolicy();
    }

    @Override
    public RenderDelegate generateDelegate() {
        return new NoTweenRenderDelegate(this.flipY);
    }

    @Override
    public SwipePolicy generateSwipePolicy() {
        return new FrameSwipePolicy();
    }

}
