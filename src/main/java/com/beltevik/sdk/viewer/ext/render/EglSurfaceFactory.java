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
        // Retries every 10 ms until a surface is created; both exceptions and null results are
        // retried, so this never returns null but can block for as long as creation keeps failing.
        while (result == null) {
            try {
                result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
            } catch (Throwable throwable) {//NOSONAR
                // Ignored, creation is retried after a short pause
            } finally {
                if (result == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        // Keep retrying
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
