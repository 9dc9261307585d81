/*
 * Covers the frame with one flat colour. draw blends a full-screen quad whose fragment colour is
 * the dimColor uniform, so with black at alpha a, each pixel below keeps 1 - a of its colour. The
 * shader program, quad and uniform are built on the first draw and torn down by release. release
 * also zeroes dimColor, so the next draw rebuilds everything undimmed. dimColor and colorUniform
 * are package-visible so WallpaperController.setDimLevel can write the alpha directly between
 * draws.
 */
package com.beltevik.sdk.viewer.ext.render;

import android.opengl.GLES20;

import com.beltevik.sdk.common.FrameListener;
import com.beltevik.sdk.common.internal.opengl.FragmentShader;
import com.beltevik.sdk.common.internal.opengl.FullScreenQuad;
import com.beltevik.sdk.common.internal.opengl.ShaderProgram;
import com.beltevik.sdk.common.internal.opengl.UniformFloatVector;
import com.beltevik.sdk.common.internal.opengl.VertexShader;

public final class DimRenderer implements FrameListener {
    private int[] viewportSize = new int[]{0, 0};
    private ShaderProgram shaderProgram;
    private FullScreenQuad geometry;
    /**
     * Null until the first draw has built the shader program; callers outside this class must
     * check for null before using it.
     */
    UniformFloatVector colorUniform;
    private boolean initialized = false;
    /**
     * RGBA dim colour, copied into the uniform when the uniform is built and by setValues
     * afterwards. Outside release, only index 3 is written, so the colour stays black.
     */
    float[] dimColor = new float[]{0, 0, 0, 0};

    @Override
    public final void draw() {
        // GL objects are created on the first draw rather than in the constructor, so they are
        // made by the thread that draws, in its current context.
        if (!initialized) {
            String positionVertexCode = "#version 100\n"
                    + "precision mediump float;\n"
                    + "precision mediump int;\n"
                    + "attribute vec2 inGeom;\n"
                    + "void main() {\n"
                    + "    gl_Position = vec4(inGeom.xy,0,1);\n"
                    + "}";
            String fragmentDefaultTexturePixel = new StringBuilder()
                    .append("#version 100\n")
                    .append("precision mediump float;\n")
                    .append("precision mediump int;\n")
                    .append("uniform vec4 dimColor;\n")
                    .append("void main() {\n")
                    .append("    gl_FragColor = dimColor;\n")
                    .append("}")
                    .toString();
            VertexShader vertexShader = new VertexShader(positionVertexCode);
            FragmentShader fragmentShader = new FragmentShader(fragmentDefaultTexturePixel);

            shaderProgram = new ShaderProgram()
                                .addShader(vertexShader)
                                .addShader(fragmentShader).link();
            geometry = new FullScreenQuad(shaderProgram, "inGeom");
            colorUniform = new UniformFloatVector(4, shaderProgram, "dimColor");
            // Picks up any alpha that setDimLevel stored before the shader existed.
            colorUniform.setValues(dimColor);
            initialized = true;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        // Standard alpha blending, result = src * a + dst * (1 - a). With alpha 0.5, a white pixel
        // under the quad becomes mid grey.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        shaderProgram.use();
        colorUniform.apply();
        FullScreenQuad geom = geometry;
        geom.bindAttribute();
        // Four vertices drawn as a triangle fan form the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        geom.unbind();
        shaderProgram.unuse();

        // Blend state belongs to the whole context, so it is turned off again after the quad.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public final void setViewportSize(int width, int height) {
        this.viewportSize[0] = width;
        this.viewportSize[1] = height;
    }

    @Override
    public final void release() {
        // GL objects are freed and the alpha is reset to 0, so the next draw rebuilds the shaders
        // and starts undimmed until setDimLevel is called again.
        if (shaderProgram != null) {
            shaderProgram.release();
        }
        if (geometry != null) {
            geometry.release();
        }
        geometry = null;
        shaderProgram = null;
        for (int i = 0; i < 4; i++) {
            dimColor[i] = 0;
        }
        initialized = false;
    }
}
