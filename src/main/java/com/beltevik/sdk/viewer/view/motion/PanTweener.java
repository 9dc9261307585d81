/*
 * Pan motion policy built on fixed tweening info: input is scaled, tweens pair frames 0 and 1
 * loaded through PlaybackState, and nextMotion keeps emitting events until the value settles.
 * Returning null from either method means there is nothing to tween or continue.
 */
package com.beltevik.sdk.viewer.view.motion;

import com.beltevik.sdk.frames.FrameBundle;
import com.beltevik.sdk.core.frames.Frame;
import com.beltevik.sdk.common.tweening.FixedTweeningInfo;
import com.beltevik.sdk.viewer.view.motion.InputProcessor.MotionEvent2;
import com.beltevik.sdk.viewer.view.motion.InputProcessor.TweenState;

public final class PanTweener implements MotionPolicy<FixedTweeningInfo> {

    @Override
    public float mapInput(float input){
        // Example: a movement of 40 maps to 3.0.
        return input *0.075f;
    }

    @Override
    public FrameBundle<FixedTweeningInfo> createTween(MotionEvent2<FixedTweeningInfo> initialState, PlaybackState ps) {
        FrameBundle<FixedTweeningInfo> result;

        Frame front = null;
        Frame back = null;

        // Get the frames from state
        front = ps.loadFrame(0);
        back = ps.loadFrame(1);


        // Both frames must decode; otherwise null is returned instead of a half-filled bundle.
        if(front!=null && back!=null) {
            result = new FrameBundle<FixedTweeningInfo>().addFrame(front).addFrame(back);
            result.tweeningInfo = initialState.info;
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public MotionEvent2<FixedTweeningInfo> nextMotion(TweenState currentState, PlaybackState ps) {
        MotionEvent2<FixedTweeningInfo> result;
        // Example: previous 0.5 and value 0.5005 differ by 0.0005, so panning ends with null; a
        // change of 0.01 instead keeps the same target.
        if(Math.abs(currentState.previousValue-currentState.value)>0.001f) {
            result = new MotionEvent2<FixedTweeningInfo>(new FixedTweeningInfo(currentState.value), currentState.target);
        } else {
            result = null;
        }
        return result;
    }

}
