package com.beltevik.sdk.viewer.ext.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

final class EglSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {
    @Override
    public final EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, //NOSONAR
                                                Object nativeWindow) {
        EGLSurface result = null;
        // Retries every 10 ms until a surface is created, for at most about a second; both
        // exceptions and null results are retried, and null is returned when all tries failed.
        for (int tries = 0; result == null && tries < 100; tries++) {
            try {
                result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
            } catch (Throwable throwable) {//NOSONAR
                // Ignored, creation is retried after a short pause
            } finally {
                if (result == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        // Kept for the render loop, which ends on it; later tries skip the pause
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {//NOSONAR
        egl.eglDestroySurface(display, surface);
    }
}
