package com.beltevik.sdk.common.render;

import android.view.View;

import com.beltevik.sdk.common.FrameListener;
import com.beltevik.sdk.frames.FrameBundle;

/**
 * Interface which is implemented by all renderers
 */
public interface GLRenderer {

    /**
     * Notified with the new pixel size of the rendering surface.
     */
    interface SizeChangeListener {
        void onSizeChanged(int width, int height);
    }

    /** Scale factor */
    void setScale (float scale);

    /**
     * Shifts the rendered image by dx and dy in the renderer's units.
     */
    void setTranslation(float dx, float dy);

    /**
     * Like setTranslation, with an extra shift along z.
     */
    void setTranslation3D(float dx, float dy, float dz);

    /** Rotation angle about z axis. */
    void setRotation(float rot, boolean mirror);

    /** Sets the surface size in terms of pixels */
    void setSurfaceSize(int width, int height);

    /** Set an image bundle type for renderer */
    void setImageBundle(FrameBundle imageBundle);

    /** Adds a frame listener component to the renderer */
    void addComponent(FrameListener v);

    /** Stop / resume animation of the surface */
    void setAnimating(boolean val);

    /** Set a delegate for custom rendering */
    void setDelegate(RenderDelegate delegate);

    /** Set the scaling mode for the view, see {@link ScaleMode} for details */
    void setScaleMode (ScaleMode scaleMode);

    /** Sets a render queue which is attached to the renderer thread. */
    void setRenderQueue(final com.beltevik.sdk.common.internal.RenderQueue rq);

    /** Await next frame to get drawn */
    void awaitFrame() throws InterruptedException;

    /** Ready to render? */
    boolean isReady();

    /** Start rendering */
    void start();

    /** Stop rendering */
    void stop();

    /**
     * Gets the {@code content view} of this GLRenderer where image rendering
     * will occur. This can be added to an existing {@code ViewGroup}.
     *
     * @return The content view
     */
    View getView();

    /**
     * Requests a frame from the render thread.
     * @return the requested frame's number
     */
    long requestFrame();
}
