/*
 * Picks the EGL configuration in two passes. chooseConfig first asks eglChooseConfig how many
 * configurations match the spec, then fetches that many and hands them to the subclass's
 * selectConfig. Each failure, whether a failed call, zero matches or no selection, ends in
 * IllegalArgumentException rather than a null result. ComponentConfigChooser ranks the matches by
 * distance from its target channel sizes, and Rgb565ConfigChooser only changes those targets.
 */
package com.beltevik.sdk.viewer.ext.render;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /**
     * Attribute/value pairs ending in EGL_NONE, the layout eglChooseConfig expects.
     */
    private int[] configSpec;
    private int contextVersion;

    public EglConfigChooser(int[] configSpec, int contextVersion) {
        this.contextVersion = contextVersion;
        // Version 2 asks for an OpenGL ES 2 config; the 13-entry spec is copied without its
        // final EGL_NONE, and the renderable-type pair plus a new terminator are added.
        if (this.contextVersion == 2) {
            // Replace the terminating EGL_NONE with a renderable type requirement
            int[] spec = new int[15];
            // Copies exactly 12 entries, so the caller's spec must hold six attribute/value pairs
            // before its terminator.
            System.arraycopy(configSpec, 0, spec, 0, 12);
            spec[12] = EGL10.EGL_RENDERABLE_TYPE;
            spec[13] = EGL14.EGL_OPENGL_ES2_BIT;
            spec[14] = EGL10.EGL_NONE;
            this.configSpec = spec;
        } else {
            this.configSpec = configSpec;
        }
    }

    abstract EGLConfig selectConfig(EGL10 paramEGL10, EGLDisplay paramEGLDisplay, EGLConfig[] paramArrayOfEGLConfig);

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // Out-parameter that eglChooseConfig fills with a config count.
        int[] num_config = new int[1];
        // With a null array and size 0, this call only counts the matches.
        if (egl.eglChooseConfig(display, this.configSpec, null, 0, num_config)) {
            int numConfigs = num_config[0];
            if (numConfigs > 0) {
                EGLConfig[] configs = new EGLConfig[numConfigs];
                // The second call fills configs and overwrites num_config with the number actually
                // returned.
                if (egl.eglChooseConfig(display, this.configSpec, configs, numConfigs,
                        num_config)) {
                    EGLConfig config = selectConfig(egl, display, configs);
                    if (config != null) {
                        return config;
                    }
                    throw new IllegalArgumentException("No config chosen");
                }
                throw new IllegalArgumentException("eglChooseConfig#2 failed");
            }
            throw new IllegalArgumentException("No configs match configSpec");
        }
        throw new IllegalArgumentException("eglChooseConfig failed");
    }


    /**
     * Chooses the configuration whose color sizes are closest to the requested ones,
     * among those meeting the depth and stencil minimums.
     */
    public static class ComponentConfigChooser extends EglConfigChooser {
        /**
         * One-element out buffer reused by every attribute query of this chooser.
         */
        private int[] attribBuffer = new int[1];
        /**
         * Target channel sizes used only for ranking. They are protected so a subclass can change
         * them after the super constructor has run.
         */
        protected int redSize = 4;
        protected int greenSize = 4;
        protected int blueSize = 4;
        private int alphaSize = 0;
        /**
         * Depth and stencil sizes are minimums in selectConfig, not targets.
         */
        private int depthSize = 16;
        private int stencilSize = 0;

        public ComponentConfigChooser(int contextVersion) {
            // EGL treats these sizes as minimums, so configs with larger channels also match;
            // selectConfig then ranks them.
            super(new int[]{
                            EGL10.EGL_RED_SIZE, 4,
                            EGL10.EGL_GREEN_SIZE, 4,
                            EGL10.EGL_BLUE_SIZE, 4,
                            EGL10.EGL_ALPHA_SIZE, 0,
                            EGL10.EGL_DEPTH_SIZE, 16,
                            EGL10.EGL_STENCIL_SIZE, 0,
                            EGL10.EGL_NONE}, contextVersion
            );
        }

        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
            // An attribute that cannot be read counts as 0. A depth of 0 then fails the minimum of
            // 16.
            return egl.eglGetConfigAttrib(display, config, attribute, this.attribBuffer) ?
                    this.attribBuffer[0] : 0;
        }

        @Override
        public final EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            EGLConfig closestConfig = null;
            // Starting bound; a config is kept only if its distance is below 1000.
            int closestDistance = 1000;
            int length = configs.length;
            int i = 0;
            while (i < length) {
                EGLConfig config = configs[i];
                int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
                int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);
                if ((d >= this.depthSize) && (s >= this.stencilSize)) {
                    int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
                    int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
                    int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
                    int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);
                    // Sum of absolute channel differences. With targets 5/6/5/0, an RGBA8888
                    // config scores 3 + 2 + 3 + 8 = 16, while an RGB565 config with no alpha
                    // scores 0.
                    int distance = Math.abs(r - this.redSize) +
                            Math.abs(g - this.greenSize) +
                            Math.abs(b - this.blueSize) +
                            Math.abs(a - this.alphaSize);
                    // Strict less-than keeps the earliest config on a tie, so EGL's own ordering
                    // decides ties.
                    if (distance < closestDistance) {
                        closestDistance = distance;
                        closestConfig = config;
                    }
                }
                i += 1;
            }
            // Null when no config meets the depth and stencil minimums; chooseConfig turns that
            // into an exception.
            return closestConfig;
        }
    }

    /**
     * This config chooser prefers the color format RGB 565.
     */
    public static final class Rgb565ConfigChooser extends ComponentConfigChooser {
        public Rgb565ConfigChooser(int contextVersion) {
            super(contextVersion);
            // Set after super(), so the spec still asks for at least 4 bits per channel; only the
            // ranking aims at 5/6/5.
            redSize = 5;
            greenSize = 6;
            blueSize = 5;
        }
    }
}
