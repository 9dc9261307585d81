/*
 * Whole-frame tilt policy: a motion event is made only when the rounded frame changes, and a
 * delivered event becomes a bundle holding just that loaded frame.
 */
package com.beltevik.sdk.viewer.view.motion;

import com.beltevik.sdk.frames.FrameBundle;
import com.beltevik.sdk.core.frames.Frame;
import com.beltevik.sdk.common.tweening.FixedTweeningInfo;
import com.beltevik.sdk.viewer.view.motion.InputProcessor.MotionEvent2;

public final class FramePolicy implements MotionPolicy<FixedTweeningInfo> {
  @Override
  public final float mapInput(float raw) {
    return raw;
  }

  @Override
  public final MotionEvent2<FixedTweeningInfo> nextMotion(InputProcessor.TweenState tweenState,
      PlaybackState fyuseData) {
    // Null when previousFrame equals frame, so tilt that stays within one frame sends nothing to
    // the compressor; target is the fraction of the frame range that InputProcessor computed.
    return tweenState.previousFrame == tweenState.frame ? null
        : new MotionEvent2<FixedTweeningInfo>(new FixedTweeningInfo(
            tweenState.frame),
            tweenState.target);
  }

  @Override
  public final FrameBundle<FixedTweeningInfo> createTween(final MotionEvent2<FixedTweeningInfo> motionEvent,
      final PlaybackState fyuseData) {
    int frameToLoad = (int) motionEvent.info.value;
    final Frame frame = fyuseData.loadFrame(frameToLoad);
    final FrameBundle<FixedTweeningInfo> backgroundData;
    // If the frame cannot be loaded the result is null, which createMotionTween passes on
    // unchanged.
    if (frame != null) {
      backgroundData = new FrameBundle<FixedTweeningInfo>().withFrame(frame);
      backgroundData.tweeningInfo = motionEvent.info;
    } else {
      backgroundData = null;
    }
    return backgroundData;
  }

}
