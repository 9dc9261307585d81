/*
 * Swipe contract for InputProcessor: swipeFor maps a progress value to a swipe, mapInput reshapes
 * the projected drag, nextSwipe returns a swipe or null for each gesture event, and createTween
 * builds the bundle.
 */
package com.beltevik.sdk.viewer.view.motion;

import com.beltevik.sdk.frames.FrameBundle;
import com.beltevik.sdk.common.tweening.TweeningInfo;
import com.beltevik.sdk.viewer.view.motion.InputProcessor.Swipe;

public interface SwipePolicy<TweeningInfoType extends TweeningInfo> {
  Swipe<TweeningInfoType> swipeFor(float progress, PlaybackState fyuseData);

  Swipe<TweeningInfoType> nextSwipe(InputProcessor.TweenState tweenState, PlaybackState fyuseData,
      int eventType);

  float mapInput(float raw);

  FrameBundle<TweeningInfoType> createTween(Swipe<TweeningInfoType> frameData,
      PlaybackState fyuseData);
}
