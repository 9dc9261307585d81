/*
 * Holds one thread's EGL state (display, surface, context and chosen config) together with the
 * three factories that create them.
 */
package com.beltevik.sdk.viewer.ext.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

final class EglHelper {
    EGL10 egl;                    // EGL interface
    EGLDisplay eglDisplay;            // The Display Instance
    EGLSurface eglSurface;    // The Surface Instance
    EGLContext eglContext;            // The Context Instance
    EGLConfig eglConfig;              // The chosen configuration
    GLSurfaceView.EGLConfigChooser configChooser;
    GLSurfaceView.EGLContextFactory contextFactory;
    GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory;

    public EglHelper(GLSurfaceView.EGLConfigChooser chooser,
                     GLSurfaceView.EGLContextFactory factory,
                     GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory) {
        this.configChooser = chooser;
        this.contextFactory = factory;
        this.windowSurfaceFactory = surfaceFactory;
    }

    /**
     * Destroys the context through the same factory that created it, then terminates the display.
     * Each field is nulled, so a second call does nothing. The context is destroyed before
     * eglTerminate while the display is still valid. eglSurface is left untouched here.
     */
    public final void finish() {
        if (this.eglContext != null) {
            this.contextFactory.destroyContext(this.egl, this.eglDisplay, this.eglContext);
            this.eglContext = null;
        }
        if (this.eglDisplay != null) {
            this.egl.eglTerminate(this.eglDisplay);
            this.eglDisplay = null;
        }
    }
}
