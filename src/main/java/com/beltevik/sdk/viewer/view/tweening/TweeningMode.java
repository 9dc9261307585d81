package com.beltevik.sdk.viewer.view.tweening;

import com.beltevik.sdk.common.render.RenderDelegate;
import com.beltevik.sdk.viewer.view.motion.MotionPolicy;
import com.beltevik.sdk.viewer.view.motion.SwipePolicy;

/**
 * Tweening mode that configures the motion policy as well as the required render delegate.
 *
 * <p>All classes that implement this interface <b>must</b> have a public default constructor
 * and should NEVER be obfuscated.</p>
 */
public interface TweeningMode {

    /**
     * Creates the motion policy for this mode.
     *
     * @return new motion policy.
     */
    MotionPolicy generateMotionPolicy();

    /**
     * Creates the render delegate for this mode.
     */
    RenderDelegate generateDelegate();

    /**
     * Generate a swipe policy to configure properly swipe behaviour on this mode.
     */
    SwipePolicy generateSwipePolicy();

}
