/*
 * Turns a TweenState and the current PlaybackState into a FrameBundle for rendering. createTween
 * attaches a FrameBlenderHolder to the playback on first use. If that holder is native, its
 * blender supplies two affine transforms and a weight at the fractional frame, and the bundle
 * holds the two neighbouring frames with those values written into the tween. Otherwise, or when
 * the blender returns nothing, a one-frame bundle is built, and null is returned when frames
 * cannot be loaded.
 */
package com.beltevik.sdk.viewer.view.tweening;

import android.graphics.Matrix;

import com.beltevik.sdk.common.AffineValues;
import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.frames.FrameBundle;
import com.beltevik.sdk.core.frames.Frame;
import com.beltevik.sdk.viewer.view.FrameBlenderHolder;
import com.beltevik.sdk.viewer.view.motion.PlaybackState;

/**
 * Builds frame bundles for tweening at a given frame position.
 */
public final class TweenFactory {

    private static final String TAG = "TweenComp";

    /**
     * Copies the six affine coefficients into a 3x3 Matrix: a and d fill the scale slots, c and b
     * the x and y skew slots, and e and f the translation, while the bottom row is fixed at 0, 0,
     * 1 so the result stays affine.
     */
    private static Matrix toMatrix(AffineValues affine) {
        float[] mat = new float[9];
        Matrix m = new Matrix();
        mat[Matrix.MSCALE_X] = (float) affine.a;
        mat[Matrix.MSKEW_X] = (float) affine.c;
        mat[Matrix.MTRANS_X] = (float) affine.e;
        mat[Matrix.MSKEW_Y] = (float) affine.b;
        mat[Matrix.MSCALE_Y] = (float) affine.d;
        mat[Matrix.MTRANS_Y] = (float) affine.f;
        mat[Matrix.MPERSP_0] = 0;
        mat[Matrix.MPERSP_1] = 0;
        mat[Matrix.MPERSP_2] = 1;
        m.setValues(mat);
        return m;
    }

    /**
     * Returns null when frame i cannot be loaded; otherwise scale is forced to 1 so the only frame
     * gets full weight.
     */
    private static FrameBundle<TweenState> createSingleTween(int i, TweenState tween, PlaybackState playback) {
        Frame frame = playback.loadFrame(i);
        FrameBundle<TweenState> bundle = null;
        if (frame != null) {
            tween.scale = 1.0f;
            bundle = new FrameBundle<TweenState>()
                    .add(frame);
            bundle.tweeningInfo = tween;
        } else {
            Log2.d(TAG, "Got null image for single-tween on frame " + i + " of set " + playback.fyuse.id);
        }
        return bundle;
    }

    public static FrameBundle<TweenState> createTween(TweenState tween, PlaybackState playback) {
        // The blender holder is built once per playback, preferring the primary source. If neither
        // source exists the holder stays null and the single-frame path is used.
        if (playback.blenderHolder == null) {
            if (playback.fyuse.blender != null) {
                playback.blenderHolder = new FrameBlenderHolder(playback.fyuse.blender, playback.magic);
            } else if (playback.fyuse.tweenFile != null) {
                playback.blenderHolder = new FrameBlenderHolder(playback.fyuse.tweenFile, playback.magic);
            }
        }

        FrameBundle<TweenState> bundle = null;
        FrameBlenderHolder blenderHolder = playback.blenderHolder;
        if (blenderHolder != null && blenderHolder.isNative) {
            float f = tween.progress;
            f = playback.clampFrame(f);
            if (!playback.isLooping() && playback.getMaxFrame() == f) {
                // Step just below the last frame when not looping.
                f -= 0.0001f;
            }
            FrameBlenderHolder.BlendResult result = blenderHolder.blender.getFrame(f);
            if (result == null) {
                // Got no processed blend, use the single frame
                bundle = createSingleTween(tween.frame, tween, playback);
            } else {
                // The neighbours come from the raw progress, not the adjusted f: for progress 3.4
                // this gives i0=3 and i1=4, and when clamping makes i1 equal to i0, i0 steps back
                // one to keep two distinct frames.
                int i0 = (int) playback.clampFrame((float) Math.floor(tween.progress));
                int i1 = (int) playback.clampFrame(i0 + 1);
                if (i0 == i1) {
                    i0--;
                }
                // A negative i0, as when both indices clamp to 0, is only logged and the bundle
                // stays null.
                if (i0 < 0) {
                    Log2.d(TAG, "Tweening underflow occurred, frame=" + tween.progress + " i0=" + i0 + " i1=" + i1);
                } else {
                    Frame frame0 = playback.loadFrame(i0);
                    Frame frame1 = playback.loadFrame(i1);
                    // If either frame fails to load, the tween is left untouched and null is
                    // returned.
                    if (frame0 != null && frame1 != null) {
                        Matrix startMat = toMatrix(result.frameA);
                        Matrix endMat = toMatrix(result.frameB);
                        tween.scale = result.weight;
                        tween.startMatrix = startMat;
                        tween.endMatrix = endMat;
                        bundle = new FrameBundle<TweenState>()
                                .add(frame0)
                                .add(frame1);
                        bundle.tweeningInfo = tween;
                    }
                }
            }
        } else {
            // Fallback to single frame tweening.
            bundle = createSingleTween(tween.frame, tween, playback);
        }
        return bundle;
    }

}
