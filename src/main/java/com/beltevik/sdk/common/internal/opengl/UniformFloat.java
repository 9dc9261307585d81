package com.beltevik.sdk.common.internal.opengl;

import android.opengl.GLES20;

import com.beltevik.sdk.common.Log2;

public final class UniformFloat extends Uniform {
    private float value;
    public UniformFloat(ShaderProgram program, String name) { super(program, name); }


    /**
     * Sets a new value for this uniform and applies it
     * @param value New value for the float
     */
    public final void setValue(float value) {
        // The value is stored even if no uniform location exists.
        this.value = value;
        if(location < 0) {
            Log2.d("UniFloat","Cannot apply uniform value to " + name + " -> symbol not found");
        } else {
            GLES20.glUniform1f(location, this.value);
            new StringBuilder("Cannot apply uniform value to ").append(name).append(" in program ").append(program);
        }
    }
}
