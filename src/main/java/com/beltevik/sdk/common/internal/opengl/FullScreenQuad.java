package com.beltevik.sdk.common.internal.opengl;

import android.opengl.GLES20;

public final class FullScreenQuad extends AttributeBuffer {

    /**
     * Four vertices of four floats each, drawn as a triangle fan, cover clip space from -1 to 1.
     */
    private static float[] vertices = {
               // X,  Y, U, V
            -1.f, -1.f, 0, 0,
            1.f, -1.f, 1, 0,
            1.f, 1.f, 1, 1,
            -1.f, 1.f, 0, 1
    };

    /**
     * Builds a quad which covers the full range of the current orthographic viewport
     * @param shader A shader to get the vertex attribute location from
     * @param attribute_name Name of the vertex attribute
     */
    public FullScreenQuad(ShaderProgram shader, String attribute_name) {
        super(shader, attribute_name);
        setupVertices(false);
    }
    public FullScreenQuad(ShaderProgram shader, String attribute_name, boolean accommodate) {
        super(shader, attribute_name);
        setupVertices(accommodate);
    }

    /**
     * The mirror variant overwrites Y (indices 1, 5, 9 and 13) and flips the quad vertically while
     * leaving the UVs as they are.
     */
    private void setupVertices(boolean accommodate_for_mirror) {
        if(!accommodate_for_mirror) {
            // Passes 4 as dims, so each attribute reads all four floats (X, Y, U, V) of a vertex.
            setData(vertices, 4);
        } else {
            float v[] = new float[4*4];
            for(int i=0; i < v.length; i++) {
                v[i] = vertices[i];
            }
            // Flip that bloody stuff
            v[1] = 1.f;
            v[5] = 1.f;
            v[9] = -1.f;
            v[13] = -1.f;
            setData(v, 4);
        }
    }

    public final FullScreenQuad acceptTyped(GlVisitor visitor) {
        return (FullScreenQuad) super.accept(visitor);
    }

    @Override
    public final AttributeBuffer accept(GlVisitor visitor) {
        // Overridden so that accept on a FullScreenQuad returns that type through acceptTyped.
        return acceptTyped(visitor);
    }

    /**
     * Draws the full screen quad into the currently active viewport
     */
    public final void draw() {
        // Enables the attribute array and points it at the buffer; the unbind afterwards releases
        // only the buffer binding.
        bindAttribute();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        unbind();
    }


}
