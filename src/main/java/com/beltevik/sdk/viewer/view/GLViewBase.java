package com.beltevik.sdk.viewer.view;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.beltevik.sdk.common.render.RenderDelegate;

import java.util.ArrayList;

/**
 * A surface view that a {@link RenderDelegate} draws on its own GL thread, in the way of the
 * platform's GLSurfaceView: while the view is started and its surface exists, the thread holds an
 * EGL context and window surface on it and draws a frame on each request. Pausing or losing the
 * surface gives the EGL objects up, and the delegate's GL objects with them.
 */
public class GLViewBase extends SurfaceView implements SurfaceHolder.Callback {

  /** Off while the delegate is swapped, so that no frame is drawn with a mixed setup. */
  protected boolean rendererEnabled;
  protected RenderDelegate renderer;
  /** A delegate swapped out, which the GL thread releases before the new one starts. */
  protected RenderDelegate previousRenderer;
  protected GLThread glThread;
  /**
   * Read when the GL thread creates its context, so a change applies from the next context on.
   */
  private int eglContextClientVersion = 2;

  public GLViewBase(Context context, AttributeSet attrs) {
    super(context, attrs);
    getHolder().addCallback(this);
  }

  public void setEGLContextClientVersion(int version) {
    eglContextClientVersion = version;
  }

  /** Sets the first delegate and starts the GL thread, which draws once {@link #start()}ed. */
  public void setInitialRenderDelegate(RenderDelegate delegate) {
    // Every method that locks glThread needs this called first, as glThread is null before it.
    renderer = delegate;
    rendererEnabled = true;
    // The thread starts paused, so it draws nothing until start().
    glThread = new GLThread();
    glThread.start();
  }

  public void requestRender() {
    synchronized (GLThreadManager.lockFor(glThread)) {
      glThread.renderRequested = true;
      GLThreadManager.notifyThread(glThread);
    }
  }

  /**
   * Requests a frame.
   *
   * @return the frame's number, which grows with each request
   */
  public long requestFrame() {
    synchronized (GLThreadManager.lockFor(glThread)) {
      // Counts from 0, so the first call returns 1.
      glThread.requestedFrame++;
      glThread.renderRequested = true;
      GLThreadManager.notifyThread(glThread);
      return glThread.requestedFrame;
    }
  }

  /**
   * Waits until the last requested frame is drawn; returns at once while the thread cannot draw
   * (paused, without a surface, or with drawing off).
   */
  public void awaitFrame() throws InterruptedException {
    GLThread thread = glThread;
    synchronized (GLThreadManager.lockFor(thread)) {
      // Only frames requested before this call are waited for; later requests do not make the wait
      // longer.
      long frame = thread.requestedFrame;
      // Pausing, losing the surface or the thread exiting wakes this wait, and the check then ends
      // it instead of blocking.
      while (thread.drawnFrame < frame && thread.ableToDraw()) {
        GLThreadManager.lockFor(thread).wait();
      }
    }
  }

  public void setAnimating(boolean animating) {
    synchronized (GLThreadManager.lockFor(glThread)) {
      // Changed under the lock, together with a render request, so drawing turned back on draws at
      // once and turning it off wakes awaitFrame.
      rendererEnabled = animating;
      glThread.renderRequested = true;
      GLThreadManager.notifyThread(glThread);
    }
  }

  public void start() {
    // onResume also requests a frame, so the first one is drawn without a call to requestRender.
    glThread.onResume();
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    synchronized (GLThreadManager.lockFor(glThread)) {
      glThread.hasSurface = true;
      GLThreadManager.notifyThread(glThread);
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    synchronized (GLThreadManager.lockFor(glThread)) {
      glThread.width = width;
      glThread.height = height;
      // Makes the next frame call onSurfaceChanged with the new size, even without a render
      // request.
      glThread.sizeChanged = true;
      GLThreadManager.notifyThread(glThread);
    }
  }

  /** Returns once the GL thread has let go of the surface, which is gone after this call. */
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    GLThread thread = glThread;
    synchronized (GLThreadManager.lockFor(thread)) {
      thread.hasSurface = false;
      GLThreadManager.notifyThread(thread);
      // Waits until the GL thread has given up its EGL objects or has ended; on interrupt it
      // returns at once with the interrupt flag set again.
      while (thread.display != EGL14.EGL_NO_DISPLAY && !thread.exited) {
        try {
          GLThreadManager.lockFor(thread).wait();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          return;
        }
      }
    }
  }

  /** A view attached again gets a new GL thread, started or paused as the old one was. */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Only an exited thread is replaced; onDetachedFromWindow joins the old one, so it has let go
    // of EGL by then.
    if (glThread != null && glThread.exited) {
      GLThread old = glThread;
      glThread = new GLThread();
      glThread.paused = old.paused;
      glThread.start();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    if (glThread != null) {
      // Joins the thread, whose run releases EGL and the delegates before it ends.
      glThread.requestExitAndWait();
    }
    super.onDetachedFromWindow();
  }

  /** The view and its GL thread share the thread's lock. */
  protected static final class GLThreadManager {
    public static Object lockFor(GLThread thread) {
      return thread.lock;
    }

    /** Wakes the thread and those waiting on it; the caller holds the lock. */
    public static void notifyThread(GLThread thread) {
      thread.lock.notifyAll();
    }
  }

  protected final class GLThread extends Thread {
    /**
     * Guards every field below; the view reaches them through GLThreadManager.
     */
    private final Object lock = new Object();
    /** Cleared when the delegate changes; nothing is queued here. */
    public final ArrayList<Runnable> eventQueue = new ArrayList<>();
    private boolean paused = true;
    private boolean hasSurface;
    private boolean exiting;
    private boolean exited;
    private boolean sizeChanged;
    private boolean renderRequested;
    private int width;
    private int height;
    private long requestedFrame;
    private long drawnFrame;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;

    public void onPause() {
      synchronized (lock) {
        paused = true;
        lock.notifyAll();
      }
    }

    void onResume() {
      synchronized (lock) {
        paused = false;
        renderRequested = true;
        lock.notifyAll();
      }
    }

    void requestExitAndWait() {
      synchronized (lock) {
        exiting = true;
        lock.notifyAll();
      }
      try {
        join();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }

    /** Called holding the lock. */
    boolean ableToDraw() {
      // Includes exited, so awaitFrame returns once the thread has ended.
      return !paused && hasSurface && rendererEnabled && !exited;
    }

    @Override
    public void run() {
      setName("GLThread " + getId());
      try {
        guardedRun();
      } catch (InterruptedException e) {
        // ends the thread
      } finally {
        // Runs also when a delegate or createEgl throws; exited is set last and notifyAll wakes
        // surfaceDestroyed and awaitFrame.
        synchronized (lock) {
          releaseEgl();
          if (previousRenderer != null) {
            previousRenderer.release();
            previousRenderer = null;
          }
          exited = true;
          lock.notifyAll();
        }
      }
    }

    private void guardedRun() throws InterruptedException {
      while (true) {
        RenderDelegate delegate;
        // Reset each pass, so a delegate is told of a new surface only once.
        boolean created = false;
        boolean changed = false;
        int w;
        int h;
        long frame;
        synchronized (lock) {
          while (true) {
            if (exiting) {
              return;
            }
            // A delegate swapped in by the view: the old one frees its GL objects here and the new
            // one starts on the surface there is.
            if (previousRenderer != null) {
              previousRenderer.release();
              previousRenderer = null;
              // The new delegate gets onSurfaceCreated now only when a surface exists; otherwise
              // createEgl sets created later.
              created = display != EGL14.EGL_NO_DISPLAY;
              changed = created;
            }
            // notifyAll wakes surfaceDestroyed, which waits for the display to be gone.
            if ((paused || !hasSurface) && display != EGL14.EGL_NO_DISPLAY) {
              releaseEgl();
              lock.notifyAll();
            }
            if (!paused && hasSurface && display == EGL14.EGL_NO_DISPLAY) {
              createEgl();
              created = true;
              changed = true;
            }
            // Draws only with EGL up, drawing enabled, a delegate set and a reason: a request, a
            // size change or a new surface.
            if (display != EGL14.EGL_NO_DISPLAY && rendererEnabled && renderer != null
                && (renderRequested || sizeChanged || created)) {
              changed |= sizeChanged;
              sizeChanged = false;
              renderRequested = false;
              break;
            }
            lock.wait();
          }
          // Copied under the lock; the delegate's calls below run outside it, so the view's
          // methods do not wait on a frame being drawn.
          delegate = renderer;
          w = width;
          h = height;
          frame = requestedFrame;
        }

        // Order: surface created, then size, then the frame.
        if (created) {
          delegate.onSurfaceCreated();
        }
        if (changed) {
          delegate.onSurfaceChanged(w, h);
        }
        delegate.onFrame(System.nanoTime());
        // Read without the lock, since only this thread changes display and surface.
        EGL14.eglSwapBuffers(display, surface);
        synchronized (lock) {
          // The number taken before drawing: a request made during the draw leaves renderRequested
          // set, so another frame follows.
          drawnFrame = frame;
          lock.notifyAll();
        }
      }
    }

    private void createEgl() {
      display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
      int[] version = new int[2];
      // The major version goes to index 0, the minor to index 1.
      if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
        // Reset so that releaseEgl does not tear down a display that never came up.
        display = EGL14.EGL_NO_DISPLAY;
        throw new RuntimeException("eglInitialize failed: " + EGL14.eglGetError());
      }
      // 8 bits each for red, green and blue, renderable with OpenGL ES 2; one config is asked for.
      int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
          EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
      EGLConfig[] configs = new EGLConfig[1];
      int[] count = new int[1];
      EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
      context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
          new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, eglContextClientVersion, EGL14.EGL_NONE}, 0);
      surface = EGL14.eglCreateWindowSurface(display, configs[0], getHolder(),
          new int[] {EGL14.EGL_NONE}, 0);
      // count 0 means no config matched; releaseEgl undoes the partial setup, and the throw ends
      // the thread through run's finally.
      if (count[0] == 0 || context == EGL14.EGL_NO_CONTEXT || surface == EGL14.EGL_NO_SURFACE
          || !EGL14.eglMakeCurrent(display, surface, surface, context)) {
        int error = EGL14.eglGetError();
        releaseEgl();
        throw new RuntimeException("EGL setup failed: " + error);
      }
    }

    /** The delegate's GL objects go with the context, so it is released first. */
    private void releaseEgl() {
      if (display != EGL14.EGL_NO_DISPLAY) {
        // Released while its context is still current, as its GL objects go with that context.
        if (renderer != null) {
          renderer.release();
        }
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
            EGL14.EGL_NO_CONTEXT);
        if (surface != EGL14.EGL_NO_SURFACE) {
          EGL14.eglDestroySurface(display, surface);
        }
        if (context != EGL14.EGL_NO_CONTEXT) {
          EGL14.eglDestroyContext(display, context);
        }
        EGL14.eglTerminate(display);
      }
      // Reset even when there was no display, so the other checks see a released state.
      display = EGL14.EGL_NO_DISPLAY;
      context = EGL14.EGL_NO_CONTEXT;
      surface = EGL14.EGL_NO_SURFACE;
    }
  }
}
