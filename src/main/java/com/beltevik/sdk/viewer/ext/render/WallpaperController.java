/*
 * Drives a wallpaper through a WallpaperDelegate and its GlRenderThread, and registers a
 * DimRenderer as the frame listener. Surface, viewport and orientation changes reach that thread
 * by setting its fields under its monitor and calling requestFrame. setSurfaceHolder blocks until
 * the thread is no longer stopped. applyOrientation blocks until it has stopped. In both cases the
 * wait also ends if the thread dies or is exiting.
 */
package com.beltevik.sdk.viewer.ext.render;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.render.GLRenderer;
import com.beltevik.sdk.common.render.RenderDelegate;
import com.beltevik.sdk.common.render.RenderFactory;
import com.beltevik.sdk.viewer.view.FyuseDisplayControl;
import com.beltevik.sdk.viewer.view.tweening.NoTweeningMode;

/**
 * Display control for a wallpaper. It renders through a {@link WallpaperDelegate},
 * which runs its own GL thread, and dims the output with a {@link DimRenderer}.
 */
public final class WallpaperController extends FyuseDisplayControl<WallpaperDelegate> {
    private DimRenderer dimRenderer;

    public WallpaperController(Context context) {
        // RendererFactory makes the base class build a WallpaperDelegate, which is the renderer
        // whose renderThread the methods below use.
        super(context, new RendererFactory(), new NoTweeningMode(),null);
        dimRenderer = new DimRenderer();
        this.setFrameListener(dimRenderer);
        new StringBuilder("new dispcontrol ").append(hashCode());
        Log2.debug();
    }

    @Override
    public final void onResume() {
        new StringBuilder("onResume() in wp ctrl, enablemotion is ").append(this.gesturesEnabled).append(" on object ").append(hashCode());
        Log2.debug();
        // The listener is attached only when both the listener and the detector exist.
        if (gestureListener != null && gestureDetector != null) {
            gestureDetector.setListener(gestureListener);
        }
        if (this.gesturesEnabled) {
            startMotion();
            Log2.debug();
        }
        super.onResume();
    }

    public final void setDimLevel(int level) {
        // level maps 0..255 onto dim alpha 0..1; for example 128 gives about 0.50. Only alpha
        // changes, the colour stays black.
        dimRenderer.dimColor[3] = level / 255.f;
        // colorUniform is null until the first draw builds the shader; then the stored dimColor is
        // applied at that point.
        if (dimRenderer.colorUniform != null) {
            dimRenderer.colorUniform.setValues(dimRenderer.dimColor);
        }
        // Asks for a new frame so the new dim level shows without waiting for other redraws.
        renderer.requestFrame();
    }

    public final void setViewport(int width, int height) {
        if (renderer != null) {
            GlRenderThread renderThread = renderer.renderThread;
            // Written under the thread's monitor so width, height and sizeChanged change together
            // for code that locks it.
            synchronized (renderThread.monitor) {
                renderThread.width = width;
                renderThread.height = height;
                renderThread.sizeChanged = true;
                renderThread.requestFrame();
            }
            renderer.requestFrame();
        }
    }

    public final void onTouch(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
    }

    public final void setSurfaceHolder(SurfaceHolder holder) {
        if (renderer != null) {
            GlRenderThread renderThread = renderer.renderThread;
            // Stored before surfaceReady is raised under the monitor, so the holder is already in
            // place when the flag is seen.
            renderThread.surfaceHolder = holder;
            try {
                synchronized(renderThread.monitor) {
                    renderThread.surfaceReady = true;
                    renderThread.requestFrame();
                    // Waits until the thread leaves its stopped state, dies or exits; wait
                    // releases the monitor so the thread can move on.
                    while ((renderThread.stopped) && renderThread.isAlive() && !renderThread.exited) {
                        renderThread.monitor.wait();
                    }
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller still sees it; the wait ends early.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void onPause() {
        new StringBuilder("onPause() in wp ctrl ").append(hashCode());
        Log2.debug();
        super.onPause();
    }

    public final void applyOrientation() {
        if (renderer != null) {
            GlRenderThread renderThread = renderer.renderThread;
            synchronized(renderThread.monitor) {
                // The reverse of setSurfaceHolder: it clears surfaceReady, then waits until the
                // thread reports stopped, dies or is asked to exit.
                renderThread.surfaceReady = false;

                try {
                    renderThread.requestFrame();
                    while (!renderThread.stopped && renderThread.isAlive() && !renderThread.exitRequested) {
                        renderThread.monitor.wait();
                    }

                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    static final class RendererFactory implements RenderFactory {
        @Override
        public final GLRenderer create(RenderDelegate delegate, GLRenderer.SizeChangeListener listener) {
            // Each call builds a new delegate, and its constructor starts a new GL thread.
            return new WallpaperDelegate(delegate, listener);
        }
    }
}
