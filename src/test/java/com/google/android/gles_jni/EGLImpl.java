/*
 * Host stand-in for the device's EGL10 driver (android-all's is native code, and the javax EGL
 * classes load outside Robolectric's sandbox, where no shadow reaches them): one display, one
 * RGB565 config with a 16-bit depth buffer, and contexts and window surfaces that draw nothing, so
 * that the SDK's wallpaper render thread runs its loop as on a device. Everything succeeds.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Every call succeeds and returns a fixed answer; the only state is the handle counter behind
 * created contexts and surfaces.
 */
public class EGLImpl implements EGL10 {
  /**
   * The same display, with handle 1, is returned for any display asked for.
   */
  private static final EGLDisplay DISPLAY = new EGLDisplayImpl(1);
  /**
   * One empty config object stands for the single RGB565 config.
   */
  private static final EGLConfig CONFIG = new EGLConfig() {
  };
  /**
   * Contexts and surfaces share this counter, so each created one gets its own handle number; the
   * first one made gets 2.
   */
  private static long handles = 1;

  @Override public EGLDisplay eglGetDisplay(Object display) {
    return DISPLAY;
  }

  @Override public boolean eglInitialize(EGLDisplay display, int[] version) {
    // Reports EGL 1.4, but only when the caller passes an array for it.
    if (version != null) {
      version[0] = 1;
      version[1] = 4;
    }
    return true;
  }

  @Override public boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs, int size, int[] count) {
    // Attributes are ignored: any request yields the single config.
    return eglGetConfigs(display, configs, size, count);
  }

  @Override public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
    // The count is 1 even when configs is null, so a caller asking only for the count gets it; the
    // array is filled only if it has room.
    count[0] = 1;
    if (configs != null && size > 0) {
      configs[0] = CONFIG;
    }
    return true;
  }

  @Override public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
    // Red and blue have 5 bits and green 6, as in RGB565, the depth buffer 16; alpha, stencil and
    // every other attribute report 0.
    value[0] = attribute == EGL_RED_SIZE || attribute == EGL_BLUE_SIZE ? 5
        : attribute == EGL_GREEN_SIZE ? 6 : attribute == EGL_DEPTH_SIZE ? 16 : 0;
    return true;
  }

  @Override public synchronized EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attributes) {
    // Pre-increment hands out the next handle number.
    return new EGLContextImpl(++handles);
  }

  @Override public synchronized EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes) {
    return new EGLSurfaceImpl(++handles);
  }

  @Override public synchronized EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attributes) {
    return new EGLSurfaceImpl(++handles);
  }

  @Override public synchronized EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attributes) {
    return new EGLSurfaceImpl(++handles);
  }

  @Override public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
    return true;
  }

  @Override public EGLDisplay eglGetCurrentDisplay() {
    // Nothing is tracked, so the current-display, current-surface and current-context queries
    // return the no-object constants even after eglMakeCurrent.
    return EGL_NO_DISPLAY;
  }

  @Override public EGLSurface eglGetCurrentSurface(int readdraw) {
    return EGL_NO_SURFACE;
  }

  @Override public EGLContext eglGetCurrentContext() {
    return EGL_NO_CONTEXT;
  }

  @Override public int eglGetError() {
    // Since every call succeeds, no error is ever reported.
    return EGL_SUCCESS;
  }

  @Override public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
    return true;
  }

  @Override public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) {
    return true;
  }

  @Override public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
    return true;
  }

  @Override public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
    return true;
  }

  @Override public boolean eglTerminate(EGLDisplay display) {
    return true;
  }

  @Override public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
    // Both query methods return true without writing to the value array, so callers see whatever
    // they put in it.
    return true;
  }

  @Override public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
    return true;
  }

  @Override public String eglQueryString(EGLDisplay display, int name) {
    // Any name queried yields an empty string.
    return "";
  }

  @Override public boolean eglReleaseThread() {
    return true;
  }

  @Override public boolean eglWaitGL() {
    return true;
  }

  @Override public boolean eglWaitNative(int engine, Object bindTarget) {
    return true;
  }
}
