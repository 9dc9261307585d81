/*
 * Fragment-stage Shader; each constructor sets the GL type that compile() later passes to
 * glCreateShader.
 */
package com.beltevik.sdk.common.internal.opengl;

import android.opengl.GLES20;

public final class FragmentShader extends Shader<FragmentShader> {
    public FragmentShader(int resourceId) { super(resourceId); type = GLES20.GL_FRAGMENT_SHADER; }
    public FragmentShader(String string) {
        super(string);
        type = GLES20.GL_FRAGMENT_SHADER;
    }
}
