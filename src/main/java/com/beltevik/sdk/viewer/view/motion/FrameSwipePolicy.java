/*
 * Whole-frame swipe policy: drags are reported per rounded frame, an absolute progress maps to a
 * frame index, and a swipe becomes a bundle of the loaded frame, or null with a debug log.
 */
package com.beltevik.sdk.viewer.view.motion;

import com.beltevik.sdk.frames.FrameBundle;
import com.beltevik.sdk.core.frames.Frame;
import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.tweening.FixedTweeningInfo;
import com.beltevik.sdk.viewer.view.motion.InputProcessor.Swipe;

public final class FrameSwipePolicy implements SwipePolicy<FixedTweeningInfo> {
  @Override
  public final float mapInput(float raw) {
    return raw;
  }

  @Override
  public final FrameBundle<FixedTweeningInfo> createTween(final Swipe<FixedTweeningInfo> frameData,
      final PlaybackState fyuseData) {
    final FrameBundle<FixedTweeningInfo> backgroundData;
    final int frame = (int) frameData.info.value;
    final Frame image = fyuseData.loadFrame(frame);

    // A missing frame yields null instead of a bundle; the log names the frame and the fyuse id.
    if (image == null) {
      Log2.debug("NoTweenSwipePolicy",
          "Got a null image for frame " + frame + " on non-tween Fyuse for ID "
              + fyuseData.fyuse.id);
      backgroundData = null;
    } else {
      backgroundData = new FrameBundle<FixedTweeningInfo>().withFrame(image);
      backgroundData.tweeningInfo = frameData.info;
    }
    return backgroundData;
  }

  @Override
  public final Swipe<FixedTweeningInfo> swipeFor(float value, PlaybackState fyuseData) {
    // Example: start 10, last 40, value 0.5 gives 30 * 0.5 + 10 = frame 25; value is clamped to
    // 0..1 first, so 1.7 gives 40 and -0.2 gives 10, while the raw value stays the progress.
    final int last = fyuseData.getLastFrame() - fyuseData.getStartFrame();
    final int base = fyuseData.getStartFrame();
    int frame = (int) (last * Math.max(0, Math.min(1.0f, value))) + base;
    return new Swipe<FixedTweeningInfo>(new FixedTweeningInfo(frame), value);
  }

  @Override
  public final Swipe<FixedTweeningInfo> nextSwipe(InputProcessor.TweenState tweenState,
      PlaybackState fyuseData, int eventType) {
    // eventType is ignored, so END gets no special handling; a swipe is made only when the rounded
    // frame changes.
    return tweenState.previousFrame == tweenState.frame ? null
        : new Swipe<FixedTweeningInfo>(new FixedTweeningInfo(
            tweenState.frame),
            tweenState.target);
  }
}
