/*
 * Stands in for a GL view. Geometry and scale calls are stored here and forwarded to the current
 * RenderDelegate, while drawing happens on a GlRenderThread started from the constructor.
 * Rotation, mirror, scale mode, surface size and render queue are kept so setDelegate can replay
 * them onto a new delegate. setDelegate then hands that delegate to the thread under its monitor.
 * A frame bundle passed in is either handed to the delegate while rendering or closed here.
 */
package com.beltevik.sdk.viewer.ext.render;

import android.view.View;

import com.beltevik.sdk.frames.FrameBundle;
import com.beltevik.sdk.common.FrameListener;
import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.internal.RenderQueue;
import com.beltevik.sdk.common.render.GLRenderer;
import com.beltevik.sdk.common.render.RenderDelegate;
import com.beltevik.sdk.common.render.ScaleMode;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * A special renderer that proxies geometric transformations to an actual delegate,
 * but does the actual rendering on its own GL thread.
 */
public final class WallpaperDelegate extends RenderController implements GLRenderer {
    /**
     * Last surface size; {0, 0} means none yet, and setDelegate then skips setImageSize.
     */
    private int[] viewSize = {0, 0};
    private RenderQueue renderQueue = null;
    private float rotation = 0;
    private boolean mirror = false;
    private ScaleMode scaleType = ScaleMode.ZOOM_TO_CROP;
    protected GLRenderer.SizeChangeListener listener;
    private RenderDelegate<?> delegate;

    /**
     * Registers the listener on the delegate, sets context version 2 and fills in any EGL factories
     * still null before starting the GL thread, since the thread captures those factories when it
     * is built.
     */
    public WallpaperDelegate(RenderDelegate delegate, GLRenderer.SizeChangeListener listener) {
        this.delegate = delegate;
        this.listener = listener;
        // Field initializers run before this body, so delegateListener is already set here.
        this.delegate.setListener(delegateListener);
        this.ensureFirstCall();
        super.contextVersion = 2;
        this.ensureFirstCall();
        super.renderDelegate = delegate;
        if (configChooser == null) {
            // The same context version is passed to the chooser and the context factory, so the
            // requested config and the context version always agree.
            configChooser = new EglConfigChooser.Rgb565ConfigChooser(contextVersion);
        }

        if (contextFactory == null) {
            contextFactory = new EglContextFactory(contextVersion);
        }

        if (surfaceFactory == null) {
            surfaceFactory = new EglSurfaceFactory();
        }

        // The thread holds this delegate only through a weak reference, so it does not keep the
        // delegate reachable by itself.
        renderThread = new GlRenderThread(new WeakReference<>(this),configChooser,contextFactory,surfaceFactory);

        renderThread.start();
    }

    private RenderDelegate.Listener delegateListener = new RenderDelegate.Listener() {
        @Override
        public final void onSurfaceChanged(int width, int height) {
            if (listener != null) {
                // Size changes reported by the delegate go straight to the control's listener.
                listener.onSizeChanged(width, height);
            }
        }

        @Override
        public final void onFrameDrawn() {

        }

        @Override
        public final void onReleased() {

        }
    };

    @Override
    public final View getView() {
        return null;
    }

    @Override
    public final void setScale(float scale) {
        if (delegate != null) {
            delegate.setScale(scale);
        }
    }

    @Override
    public final void setTranslation(float x, float y) {
    }

    @Override
    public final void setTranslation3D(float x, float y, float z) {

    }

    @Override
    public final void setRotation(float radians, boolean mirror) {
        this.rotation = radians;
        this.mirror = mirror;
        if (delegate != null) {
            delegate.setRotation(radians, mirror);
        }
    }

    @Override
    public final void setSurfaceSize(int width, int height) {
        // Kept so a later delegate receives the same size.
        this.viewSize[0] = width;
        this.viewSize[1] = height;
        if (delegate != null) {
            delegate.setImageSize(width, height);
        }
    }

    @Override
    public final synchronized void setImageBundle(FrameBundle frameBundle) {
        if (rendering && delegate != null) {
            delegate.setImageBundle(frameBundle);
        } else {
            if (frameBundle != null) {
                try {
                    // The bundle is closed here because no delegate takes it; a close failure is
                    // only logged.
                    frameBundle.close();
                } catch (IOException e) {
                    Log2.error("FyuseWallpaper", "Error closing image bundle", e);
                }
            }
        }
    }

    @Override
    public final void start() {

    }

    @Override
    public final void setScaleMode(ScaleMode mode) {
        this.scaleType = mode;
        if (delegate != null) {
            delegate.setScaleMode(scaleType);
        }
    }

    @Override
    public final void stop() {
    }

    @Override
    public final void addComponent(FrameListener component) {
        if (isReady()) {
            renderQueue.addComponent(component);
            requestFrame();
        }
    }

    @Override
    public final void setDelegate(RenderDelegate newDelegate) {
        if (rendering) {
            Log2.warn("FyuseWallpaper", "Please disable the renderer before switching the delegate !");
        }
        if (delegate != null) {
            // Detaches the old delegate so it stops reporting size changes to this object.
            delegate.setListener(null);
        }
        this.delegate = newDelegate;
        if (delegate != null) {
            // Replays the stored state so the new delegate starts with the same size, rotation,
            // scale mode and queue.
            if (viewSize[0] != 0) {
                delegate.setImageSize(viewSize[0], viewSize[1]);
            }
            delegate.setRotation(rotation, mirror);
            delegate.setScaleMode(scaleType);
            delegate.setListener(delegateListener);
            if (renderQueue != null) {
                delegate.setRenderQueue(renderQueue);
            }
        }
        // Hand the new delegate over to the render thread
        if (renderThread != null) {
            // Done under the thread's monitor so clearing the queue, moving the old renderDelegate
            // to pendingRenderer and setting renderRequested happen as one step for code that
            // locks it.
            synchronized (renderThread.monitor) {
                renderThread.queue.clear();
                pendingRenderer = renderDelegate;
                renderDelegate = delegate;
                renderThread.renderRequested = true;
            }
        }
    }

    @Override
    public final void setRenderQueue(RenderQueue queue) {
        // Kept for isReady and addComponent and for any delegate set later.
        this.renderQueue = queue;
        if (delegate != null) {
            delegate.setRenderQueue(this.renderQueue);
        }
    }

    @Override
    public final boolean isReady() {
        // Ready once the render queue is set; addComponent does nothing before that.
        return renderQueue != null;
    }
}
