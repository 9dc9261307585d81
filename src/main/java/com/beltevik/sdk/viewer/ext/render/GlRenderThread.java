package com.beltevik.sdk.viewer.ext.render;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import com.beltevik.sdk.common.render.RenderDelegate;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

/**
 * A rendering thread that draws into a surface holder.<p>
 *
 * The render loop blocks until a new frame is requested and then renders it,
 * so the requesting thread can continue its work as soon as possible.<p>
 */
final class GlRenderThread extends Thread {
    /**
     * Shared by all render threads, so frame ids rise across threads; the first id handed out is 2
     * and 0 is never returned as an id.
     */
    private final static AtomicLong sequence = new AtomicLong(1);
    /**
     * Used to ensure that only one thread accesses EGL functions at a time.
     */
    final ThreadManager monitor = new ThreadManager();
    /**
     * Chooses the EGL config. Set once at thread construction time.
     */
    private GLSurfaceView.EGLConfigChooser configChooser;
    /**
     * Set once at thread construction time. This weak reference allows the
     * RenderController to be garbage collected while the thread is still alive.
     */
    private WeakReference<RenderController> viewRef;
    /**
     * Creates the EGL context. Set once at thread construction time.
     */
    private GLSurfaceView.EGLContextFactory contextFactory;
    /**
     * Creates the EGL window surface. Set once at thread construction time.
     */
    private GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;

    /**
     * The surface holder that this renderer renders to
     */
    public SurfaceHolder surfaceHolder;

    /*
     * Flag used to pass the surface size to the delegate again.
     */
    boolean sizeChanged = true;
    /*
     * Internal flag, used to recreate the window surface on the next frame.
     */
    boolean renderRequested = false;
    /*
     * Internal flag, used to trigger release of the EGL surface.
     */
    private boolean releaseRequested = false;
    /**
     * Set to true if the surface has been created.
     */
    boolean surfaceReady;

    /**
     * The desired size of the render surface
     */
    int width;
    int height;
    /**
     * Set while rendering is stopped because the surface is not ready.
     */
    boolean stopped;

    private long frameTime = 0;
    /**
     * Holds the pending frame request; used to signal the thread that a new frame is needed.
     */
    BlockingQueue<Long> frameTimes = new LinkedBlockingQueue<Long>(1);
    /**
     * Cleared when the delegate changes; nothing is queued here.
     */
    ArrayList<Long> queue;
    /**
     * Holds the EGL objects used by this thread.
     */
    private EglHelper eglHelper;
    /**
     * Flag whether or not a EGL/GL context has been created.
     */
    private boolean hasEglContext;
    /**
     * Any Thread currently holding the eglContext.
     */
    private GlRenderThread eglOwner;
    /**
     * Set to true once the thread has exited.
     */
    boolean exited = false;
    /**
     * Set once the EGL surface has been released on request; no further frames are rendered.
     */
    private boolean destroyPending;
    /**
     * Set to true if the thread has been instructed to terminate.
     */
    public boolean exitRequested;

    GlRenderThread(WeakReference<RenderController> viewRef,
                   GLSurfaceView.EGLConfigChooser chooser,
                   GLSurfaceView.EGLContextFactory ctxFactory,
                   GLSurfaceView.EGLWindowSurfaceFactory srfcFactory) {
        queue = new ArrayList<Long>();
        this.viewRef = viewRef;
        this.configChooser = chooser;
        this.contextFactory = ctxFactory;
        this.surfaceFactory = srfcFactory;
    }

    /**
     * Releases the delegate before the surface so its GL resources are freed while the context can
     * still be current; a no-op when no context is held.
     */
    private void destroyEglSurface() {
        if (!hasEglContext) {
            return;
        }
        RenderController view = viewRef.get();
        if (view != null && view.renderDelegate != null) {
            view.renderDelegate.release();
            view.renderDelegate = null;
        }
        // Cleared before the surface is torn down, so a second call returns early instead of
        // releasing twice.
        hasEglContext = false;
        if (eglHelper.eglSurface != null && eglHelper.eglSurface != EGL10.EGL_NO_SURFACE) {
            // Unbinds the context first so the surface is not destroyed while still current on
            // this thread.
            eglHelper.egl.eglMakeCurrent(eglHelper.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            eglHelper.windowSurfaceFactory.destroySurface(eglHelper.egl, eglHelper.eglDisplay, eglHelper.eglSurface);
            eglHelper.eglSurface = null;
        }
        // Gives up EGL ownership so another render thread can acquire it.
        monitor.release(this);
    }

    /**
     * Runs until exit is requested or interrupted; the finally block always tears down EGL, even
     * when a create step throws.
     */
    private void renderLoop() throws InterruptedException {
        eglHelper = new EglHelper(configChooser, contextFactory, surfaceFactory);
        try {
            while (true) {
                if (isExitRequested()) {
                    return;
                }
                // Blocks here until requestFrame queues an id, so the thread idles between frames.
                frameTime = frameTimes.take();

                // Drains any later requests so only the newest frame id is rendered.
                while (!frameTimes.isEmpty()) {
                    Long poll = frameTimes.poll(100, TimeUnit.MICROSECONDS);
                    if (poll != null) {
                        frameTime = poll;
                    }
                }
                boolean createEglContext = false;
                boolean createEglSurface = false;
                synchronized (monitor) {
                    // A release request tears down the surface and sets destroyPending, which then
                    // skips every later frame.
                    if (releaseRequested) {
                        destroyEglSurface();
                        destroyPending = true;
                        releaseRequested = false;
                        monitor.notifyAll();
                    }
                    // Surface lost: tear down once and mark stopped; waiters on the monitor are
                    // woken so they can observe the change.
                    if (!surfaceReady) {
                        if (!stopped) {
                            destroyEglSurface();
                            stopped = true;
                            monitor.notifyAll();
                        }
                    } else {
                        if (!hasEglContext) {
                            // Only the current EGL owner (or any thread when none owns it) may
                            // create the context; on failure this frame is skipped and retried on
                            // the next request.
                            if (monitor.tryAcquire(this)) {
                                hasEglContext = true;
                                // Create the EGL objects that do not exist yet
                                if (eglHelper.egl == null) {
                                    eglHelper.egl = (EGL10) EGLContext.getEGL();
                                }
                                if (eglHelper.eglDisplay == null) {
                                    eglHelper.eglDisplay = eglHelper.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                                }
                                if (eglHelper.eglConfig == null) {
                                    int[] version = new int[2];
                                    eglHelper.egl.eglInitialize(eglHelper.eglDisplay, version);
                                    eglHelper.eglConfig = eglHelper.configChooser.chooseConfig(eglHelper.egl,
                                            eglHelper.eglDisplay);
                                }
                                if (eglHelper.eglContext == null) {
                                    eglHelper.eglContext = eglHelper.contextFactory.createContext(eglHelper.egl,
                                            eglHelper.eglDisplay, eglHelper.eglConfig);
                                    if (eglHelper.eglContext == null || eglHelper.eglContext == EGL10.EGL_NO_CONTEXT) {
                                        throw new RuntimeException("createContext failed");
                                    }
                                }
                                // Forces a fresh window surface below, since createEglContext is
                                // now true.
                                eglHelper.eglSurface = null;
                                createEglContext = true;
                            }
                        }
                    }
                    // Checked inside the lock so an exit request set by another thread is seen
                    // before rendering.
                    if (exitRequested) {
                        return;
                    } else if (destroyPending ||
                            !surfaceReady ||
                            !hasEglContext) {
                        continue; // nothing to render
                    }
                    // Size is copied under the lock so one frame uses a consistent width and
                    // height.
                    int w = width;
                    int h = height;
                    if (stopped) {
                        stopped = false;
                        monitor.notifyAll();
                    }
                    // A new context or an explicit render request both need a new window surface
                    // bound to surfaceHolder.
                    if (createEglContext || renderRequested) {
                        createEglSurface = true;
                        // Replace any existing window surface with a new one
                        if (eglHelper.eglSurface != null && eglHelper.eglSurface != EGL10.EGL_NO_SURFACE) {
                            eglHelper.egl.eglMakeCurrent(eglHelper.eglDisplay, EGL10.EGL_NO_SURFACE,
                                    EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                            eglHelper.windowSurfaceFactory.destroySurface(eglHelper.egl, eglHelper.eglDisplay,
                                    eglHelper.eglSurface);
                        }
                        eglHelper.eglSurface = eglHelper.windowSurfaceFactory.createWindowSurface(eglHelper.egl,
                                eglHelper.eglDisplay, eglHelper.eglConfig, surfaceHolder);
                        if (eglHelper.eglSurface == null || eglHelper.eglSurface == EGL10.EGL_NO_SURFACE) {
                            throw new RuntimeException("createWindowSurface failed");
                        }
                        // The context must be current on this thread before the delegate makes any
                        // GL calls.
                        if (!eglHelper.egl.eglMakeCurrent(eglHelper.eglDisplay, eglHelper.eglSurface,
                                eglHelper.eglSurface, eglHelper.eglContext)) {
                            throw new RuntimeException("eglMakeCurrent failed.");
                        }
                    }

                    RenderController view = viewRef.get();
                    // No view acquired
                    if (view == null || (view.renderDelegate == null &&
                            view.pendingRenderer == null)) {
                        continue;
                    }
                    // A pending renderer is released on the GL thread, where its context is
                    // current.
                    if (view.pendingRenderer != null) {
                        view.pendingRenderer.release();
                        view.pendingRenderer = null;
                    }
                    RenderDelegate delegate = view.renderDelegate;
                    if (delegate == null) {
                        continue;
                    }
                    if (createEglSurface) {
                        delegate.onSurfaceCreated();
                    }
                    // Ensure width and height are valid
                    if (w > 0 && h > 0) {
                        if (sizeChanged || renderRequested) {
                            delegate.onSurfaceChanged(w, h);
                            sizeChanged = false;
                            renderRequested = false;
                        }
                        delegate.onFrame(frameTime);
                        // Presents the frame; the following eglGetError clears any error the swap
                        // left.
                        eglHelper.egl.eglSwapBuffers(eglHelper.eglDisplay, eglHelper.eglSurface);
                        // Clears the EGL error state
                        eglHelper.egl.eglGetError();
                    }
                }

            }
        } finally {
            /*
             * clean-up everything...
             */
            synchronized (monitor) {
                // Held under the monitor so teardown does not interleave with other threads
                // touching EGL state.
                destroyEglSurface();
                eglHelper.finish();
            }
        }

    }

    /**
     * @return whether or not the thread has been instructed to stop or not.
     */
    private boolean isExitRequested() {
        synchronized (monitor) {
            return exitRequested;
        }
    }

    /**
     * Signals that a new frame is required.
     *
     * @return the id of the requested frame, or 0 if a frame is already pending
     */
    public final long requestFrame() {
        // Only queue a frame if none is pending
        try {
            // Check and put are not atomic; with capacity 1 a racing caller can block in put until
            // the render thread takes the queued id.
            if (frameTimes.isEmpty()) {

                long t = sequence.incrementAndGet();
                frameTimes.put(t);
                return t;
            }
        } catch (InterruptedException e) {
            // 0 means no frame was queued, the same value as when one is already pending.
            return 0;
        }

        return 0;
    }

    @Override
    public final void run() {
        // Named with the thread id to tell render threads apart.
        setName("GLThread " + getId());
        try {
            renderLoop();
        } catch (InterruptedException ex) {
            // fall through
        } finally {
            // Always runs, so ownership is cleared and exited set even after an exception.
            monitor.onThreadExit(this);
        }
    }

    /**
     * This class is used to lock access to EGL functions so that only one thread can access them at
     * a time.
     */
    final class ThreadManager {

        private GlRenderThread owner;

        ThreadManager() {
            this.owner = GlRenderThread.this;
        }

        public synchronized void onThreadExit(GlRenderThread thread) {
            thread.exitRequested = true;
            if (owner.eglOwner == thread) {
                owner.eglOwner = null;
            }
            notifyAll();
            thread.exited = true;
        }

        /*
         * Tries to acquire exclusive access of the eglContext.
         */
        public synchronized boolean tryAcquire(GlRenderThread thread) {
            // Re-entrant: the current owner may acquire again.
            if (owner.eglOwner == thread || owner.eglOwner == null) {
                owner.eglOwner = thread;
                notifyAll();
                return true;
            }
            return false;
        }

        /*
         * Releases eglContext and notifies all threads about it.
         */
        public synchronized void release(GlRenderThread thread) {
            if (owner.eglOwner == thread) {
                owner.eglOwner = null;
            }
            notifyAll();
        }


    }
}
