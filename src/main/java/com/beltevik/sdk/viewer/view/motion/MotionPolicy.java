/*
 * Tilt contract for InputProcessor: mapInput reshapes the projected tilt, nextMotion returns an
 * event or null from the tween state, and createTween builds the bundle.
 */
package com.beltevik.sdk.viewer.view.motion;

import com.beltevik.sdk.frames.FrameBundle;
import com.beltevik.sdk.common.tweening.TweeningInfo;

public interface MotionPolicy<TweeningInfoType extends TweeningInfo> {
  float mapInput(float raw);

  InputProcessor.MotionEvent2<TweeningInfoType> nextMotion(InputProcessor.TweenState tweenState,
      PlaybackState fyuseData);

  FrameBundle<TweeningInfoType> createTween(InputProcessor.MotionEvent2<TweeningInfoType> motionEvent,
      PlaybackState fyuseData);
}
