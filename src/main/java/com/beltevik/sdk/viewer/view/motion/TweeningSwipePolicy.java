/*
 * Swipe policy that sends fractional positions while a drag runs on renderable data and snaps to
 * whole frames on END or when not renderable; TweenFactory builds the bundles.
 */
package com.beltevik.sdk.viewer.view.motion;

import com.beltevik.sdk.frames.FrameBundle;
import com.beltevik.sdk.viewer.GestureDetector2.GestureDirection;
import com.beltevik.sdk.viewer.view.motion.InputProcessor.Swipe;
import com.beltevik.sdk.viewer.view.tweening.TweenFactory;
import com.beltevik.sdk.viewer.view.tweening.TweenState;

public final class TweeningSwipePolicy implements SwipePolicy<TweenState> {
  @Override
  public final float mapInput(float raw) {
    return raw;
  }

  @Override
  public final Swipe nextSwipe(InputProcessor.TweenState tweenState,
      PlaybackState fyuseData,
      int eventType) {
    // On END, a swipe is sent only if the rounded frame changed, with the whole frame as its
    // value, so the gesture settles on an integer frame.
    if (!fyuseData.isRenderable() || eventType == GestureDirection.END) {
      return tweenState.previousFrame == tweenState.frame ? null : new Swipe<TweenState>(
          new TweenState(tweenState.frame, tweenState.frame),
          tweenState.target);
    } else {
      // Mid-drag, a change smaller than 0.0001 emits nothing.
      return Math.abs(tweenState.previousValue - tweenState.value) >= 0.0001f ? new Swipe<TweenState>(
          new TweenState(tweenState.value, tweenState.frame),
          tweenState.target) : null;
    }
  }

  @Override
  public final FrameBundle<TweenState> createTween(final Swipe<TweenState> frameData,
      final PlaybackState fyuseData) {
    return TweenFactory.createTween(frameData.info, fyuseData);
  }

  @Override
  public final Swipe<TweenState> swipeFor(float value, PlaybackState fyuseData) {
    // Example: start 10, last 40, value 0.25 gives 30 * 0.25 + 10 = 17.5 with frame 17;
    // InputProcessor.swipeAt copies that value into its tween state.
    final int last = fyuseData.getLastFrame() - fyuseData.getStartFrame();
    final int base = fyuseData.getStartFrame();
    float clamped = Math.max(0, Math.min(1.0f, value));
    float floatFrame = last * clamped + base;
    float floorFrame = (float) Math.floor(floatFrame);
    return new Swipe<TweenState>(new TweenState(floatFrame, (int) floorFrame), value);
  }
}
