/*
 * Tilt policy that reports fractional positions on renderable data and whole frames otherwise,
 * leaving bundle creation to TweenFactory.
 */
package com.beltevik.sdk.viewer.view.motion;

import com.beltevik.sdk.frames.FrameBundle;
import com.beltevik.sdk.viewer.view.motion.InputProcessor.MotionEvent2;
import com.beltevik.sdk.viewer.view.tweening.TweenFactory;
import com.beltevik.sdk.viewer.view.tweening.TweenState;

public final class TweeningMotionPolicy implements MotionPolicy<TweenState> {
  @Override
  public final float mapInput(float raw) {
    return raw;
  }

  @Override
  public final MotionEvent2<TweenState> nextMotion(InputProcessor.TweenState tweenState,
      PlaybackState fyuseData) {
    // When renderable and the value moved at least 0.0001, the exact value goes out with its
    // rounded frame. Otherwise the result is null unless the rounded frame changed, and then the
    // value equals the frame. Example: not renderable, frame 12 to 13 emits (13, 13).
    return fyuseData.isRenderable()
            && Math.abs(tweenState.previousValue - tweenState.value) >= 0.0001f
        ? new MotionEvent2<TweenState>(new TweenState(tweenState.value,
            tweenState.frame), tweenState.target)
        : tweenState.previousFrame == tweenState.frame ? null : new MotionEvent2<TweenState>
            (new TweenState(tweenState.frame, tweenState.frame), tweenState.target);
  }

  @Override
  public final FrameBundle<TweenState> createTween(final MotionEvent2<TweenState> motionEvent,
      final PlaybackState fyuseData) {
    return TweenFactory.createTween(motionEvent.info, fyuseData);
  }
}
