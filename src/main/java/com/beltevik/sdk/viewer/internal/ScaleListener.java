/*
 * Turns pinch gestures into relative zoom callbacks. The constructor creates a
 * ScaleGestureDetector wired to this listener, and the caller must feed touch events to the public
 * detector. Each scale event reports the ratio of the current span to the previous one, together
 * with the gesture focus.
 */
package com.beltevik.sdk.viewer.internal;

import android.content.Context;
import android.graphics.PointF;
import android.view.ScaleGestureDetector;

public final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

    public boolean ready = false;

    public PointF focus = new PointF();

    /**
     * Holds the span seen at the previous scale event; it is 0 until onScaleBegin seeds it.
     */
    private float lastSpan = 0f;

    public ScaleGestureDetector detector = null;

    public ScaleCallback callback = null;

    public interface ScaleCallback {

        public void onZoom(float velocity, float anchorX, float anchorY);

        public void onMove(float x, float y);

    }//ScaleCallback

    public ScaleListener(Context activity, ScaleCallback extCallback) {
        detector = new ScaleGestureDetector(activity, this);
        callback = extCallback;
    }//ScaleListener

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        float velocity;

        // A span going from 200 to 220 gives a velocity of 1.1. Without a previous span, a fixed 2
        // is used.
        if (lastSpan > 0) {
            velocity = (detector.getCurrentSpan() / lastSpan);
        } else {
            velocity = 2;
        }
        lastSpan = detector.getCurrentSpan();

        // Changes within 0.1% are not reported, but lastSpan still moves, so a very slow pinch
        // made of tiny steps may never trigger onZoom.
        if (velocity < 0.999f || velocity > 1.001f) {
            if (callback != null) {
                callback.onZoom(velocity, detector.getFocusX(), detector.getFocusY());
            }
        }
        return true;
    }//onScale()

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // Seeding the span here makes the first ratio relative to the span at the start of the
        // gesture.
        lastSpan = detector.getCurrentSpan();
        return true;
    }//onScaleBegin()

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        // do nothing
    }//onScaleEnd()
}
