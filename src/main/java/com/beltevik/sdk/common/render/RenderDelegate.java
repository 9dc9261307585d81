package com.beltevik.sdk.common.render;

import com.beltevik.sdk.common.tweening.TweeningInfo;
import com.beltevik.sdk.frames.FrameBundle;

/**
 * Interface a custom render delegate has to implement in order to participate in a renderer.
 */
public interface RenderDelegate<TweeningInfoType extends TweeningInfo> {
    /**
     * Listener called during various stages of rendering.
     */
    interface Listener {
        /**
         * Called after each frame that was actually drawn; empty frames only clear the screen.
         */
        void onFrameDrawn();
        /**
         * Called after the delegate has updated its viewport and fit matrix.
         */
        void onSurfaceChanged(int width, int height);
        /**
         * Called at the start of release(), while the bundle is still open.
         */
        void onReleased();
    }

    /**
     * Orientation values
     */
    final class Orientation {
        /**
         * Only holds the constants and is not meant to be instantiated.
         */
        protected Orientation() {}
        public static final int PORTRAIT = 1;
        /**
         * PORTRAIT is 1 and LANDSCAPE is 2, so SQUARE, 3, has both bits set.
         */
        public static final int LANDSCAPE = 1 << 1;
        public static final int SQUARE = 3;
    }

    /** This method is called when the rendering surface has been created */
    void onSurfaceCreated();

    /** Used to handle scaling updates of the delegate */
    void setScale (float scale);

    /** Used to handle rotation updates of this delegate */
    void setRotation (float rotation, boolean mirror);

    /**
     * Called with the new surface size in pixels; the delegate updates its viewport and fit
     * matrix.
     */
    void onSurfaceChanged(int width, int height);

    /**
     * Called by the OpenGL system in order to request a new frame to be drawn.
     * Implementations of this are expected to make all of their respective OpenGL calls
     * from within this object.
     *
     * @param tick frame tick
     */
    void onFrame(long tick);

    /**
     * Sets the bitmap for this drawable.
     * @param bitmap to set. If {@code null} the texture will be cleared and the drawable stops
     *             rendering
     */
    void setImageBundle(FrameBundle<TweeningInfoType> bitmap);

    /**
     * Set the scale mode for the rendered image. See {@link ScaleMode} for details
     * @param scaleMode
     */
    void setScaleMode(ScaleMode scaleMode);

    /**
     * Sets a listener on the render delegate.
     * The listener will be called when various stages of rendering take place.
     * @param listener
     */
    void setListener(Listener listener);

    /**
     * Sets the render queue.
     * @param rq
     */
    void setRenderQueue (com.beltevik.sdk.common.internal.RenderQueue rq);

    /**
     * Sets model matrix in this delegate.
     * @param model
     */
    void setModelMatrix (float[] model);

    /**
     * Sets the images size.
     * @param width
     * @param height
     */
    void setImageSize (int width, int height);


    /**
     * Query whether this delegate is released.
     *
     * @return true after {@link #release()} is executed
     */
    boolean isReleased();

    /** Releases all resources */
    void release();
}
