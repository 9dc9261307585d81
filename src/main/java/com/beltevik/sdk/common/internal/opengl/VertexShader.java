/*
 * Vertex-stage Shader; each constructor sets the GL type that compile() later passes to
 * glCreateShader.
 */
package com.beltevik.sdk.common.internal.opengl;

import android.opengl.GLES20;

public final class VertexShader extends Shader<VertexShader> {
    public VertexShader(int resourceId) { super(resourceId); type = GLES20.GL_VERTEX_SHADER; }
    public VertexShader(String string) {
        super(string);
        type = GLES20.GL_VERTEX_SHADER;
    }
}
