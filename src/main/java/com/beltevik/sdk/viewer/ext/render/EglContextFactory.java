/*
 * Creates and destroys EGL contexts, requesting the client API version given at construction.
 */
package com.beltevik.sdk.viewer.ext.render;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class EglContextFactory implements GLSurfaceView.EGLContextFactory {
    private int contextVersion;

    EglContextFactory(int version) {
        this.contextVersion = version;
    }

    @Override
    public final EGLContext createContext(EGL10 egl, EGLDisplay display, //NOSONAR
                                          EGLConfig eglConfig) {
        int[] attributeVersion = new int[3];
        attributeVersion[0] = EGL14.EGL_CONTEXT_CLIENT_VERSION;
        attributeVersion[1] = this.contextVersion;
        attributeVersion[2] = EGL10.EGL_NONE;
        // No share context, so the new context shares no GL objects with another one.
        EGLContext currentContext = EGL10.EGL_NO_CONTEXT;
        int[] attribList = null;
        // With version 0 no attribute list is passed, so EGL's default client version applies.
        if (this.contextVersion != 0) {
            attribList = attributeVersion;
        }
        return egl.eglCreateContext(display, eglConfig, currentContext, attribList);
    }

    @Override
    public final void destroyContext(EGL10 egl, EGLDisplay display, //NOSONAR
                                     EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
