package com.beltevik.sdk.viewer.ext.render;

import android.opengl.GLSurfaceView;

import com.beltevik.sdk.common.render.RenderDelegate;

/**
 * Holds the delegate and EGL factories handed to the render thread; the thread keeps only a weak
 * reference to this object.
 */
public class RenderController {
    RenderDelegate pendingRenderer;
    GLSurfaceView.EGLConfigChooser configChooser;
    GLSurfaceView.EGLContextFactory contextFactory;
    GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;
    GlRenderThread renderThread;
    int contextVersion;

    boolean rendering = true;
    RenderDelegate renderDelegate = null;

    /**
     * Requests a frame update from the render thread.
     * This method will not block.
     *
     * @return the id of the requested frame, or 0 if no frame was requested
     */
    public final long requestFrame() {
        // Returns 0 while animation is disabled, so callers see the same result as when a frame is
        // already pending.
        if (rendering)
            return renderThread.requestFrame();
        else return 0;
    }

    /**
     * Enables or disables frame requests.
     */
    public final void setAnimating(boolean animating) {
        rendering = animating;
    }

    /**
     * Currently does nothing.
     */
    public final void awaitFrame() {
    }

    /**
     * Throws an {@link IllegalStateException} if {@link #renderThread}
     * is initialized.
     */
    final void ensureFirstCall() {
        // The render thread may be created only once per instance.
        if (renderThread != null) {
            throw new IllegalStateException("setInitialRenderDelegate has already been called for this instance.");
        }

    }
}
