/*
 * Fling swipe policy built on fixed tweening info: input is scaled down, each swipe carries its
 * value both as tween info and as target, and tweens pair frames 0 and 1 loaded through
 * PlaybackState. nextSwipe keeps producing swipes while the tween value still moves by more than
 * 0.001 and returns null once it settles.
 */
package com.beltevik.sdk.viewer.view.motion;

import com.beltevik.sdk.frames.FrameBundle;
import com.beltevik.sdk.core.frames.Frame;
import com.beltevik.sdk.common.tweening.FixedTweeningInfo;
import com.beltevik.sdk.viewer.view.motion.InputProcessor.Swipe;
import com.beltevik.sdk.viewer.view.motion.InputProcessor.TweenState;

public final class FlingTweener implements SwipePolicy<FixedTweeningInfo> {

    @Override
    public float mapInput(float input) {
        // Example: an input of 250 maps to 2.5.
        return input * 0.01f;
    }

    @Override public FrameBundle<FixedTweeningInfo> createTween(Swipe<FixedTweeningInfo> initialState, PlaybackState ps) {
        FrameBundle<FixedTweeningInfo> result = null;

        Frame front = null;
        Frame back = null;

        // Get the frames from state
        front = ps.loadFrame(0);
        back = ps.loadFrame(1);

        // PlaybackState.loadFrame returns null when a frame is missing or fails to decode; the
        // bundle is then not built and null is returned.
        if (front != null && back != null) {
            result = new FrameBundle<FixedTweeningInfo>().addFrame(front).addFrame(back);
            result.tweeningInfo = initialState.info;
        }
        return result;
    }

    @Override
    public Swipe<FixedTweeningInfo> swipeFor(float value, PlaybackState ps) {
        // The same value serves as tween info and target, so a fresh fling starts already at its
        // target.
        return new Swipe<FixedTweeningInfo>(new FixedTweeningInfo(value), value);
    }

    @Override public Swipe<FixedTweeningInfo> nextSwipe(TweenState currentState, PlaybackState ps, int eventType) {
        Swipe<FixedTweeningInfo> result;
        // Same 0.001 settle threshold as panning; below it the fling ends with null. The event
        // type argument is unused here.
        if (Math.abs(currentState.previousValue - currentState.value) > 0.001f) {
            // The target is carried forward unchanged; only the tween info takes the new value.
            result = new Swipe<FixedTweeningInfo>(new FixedTweeningInfo(currentState.value), currentState.target);
        } else {
            result = null;
        }
        return result;
    }

}
