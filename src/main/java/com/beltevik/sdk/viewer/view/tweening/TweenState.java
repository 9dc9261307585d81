package com.beltevik.sdk.viewer.view.tweening;

import android.graphics.Matrix;

import com.beltevik.sdk.common.tweening.TweeningInfo;

/**
 * Tweening info object used to transport animation information to tweening based
 * render delegates.
 */
public final class TweenState implements TweeningInfo {

    /**
     * Fractional frame position of the tween.
     */
    public float progress = 0.0f;
    /**
     * Blend weight between the starting and the ending image.
     */
    public float scale = 1.0f;
    /**
     * Matrix describing the transformation of the starting image.
     */
    Matrix startMatrix;
    /**
     * Matrix describing the transformation of the ending image.
     */
    Matrix endMatrix;
    /**
     * Current frame.
     */
    int frame = 0;

    /**
     * Scale stays 1.0 and both matrices stay null until a factory fills them in.
     */
    public TweenState(float progress, int frame) {
        this.progress = progress;
        this.frame = frame;
    }

    /** {@inheritDoc} */
    @Override
    public final float getValue() {
        return progress;
    }

    /**
     * Created lazily, so a state that never gets a blend result still returns an identity matrix
     * instead of null.
     */
    public final Matrix getStartMatrix() {
        if (startMatrix == null) {
            startMatrix = new Matrix();
        }
        return startMatrix;
    }

    public final Matrix getEndMatrix() {
        if (endMatrix == null) {
            endMatrix = new Matrix();
        }
        return endMatrix;
    }

}
