/*
 * Keeps a 4x4 float matrix, initially identity, and uploads it to a mat4 uniform of the program in
 * use. set() copies then uploads, while setValues() only copies.
 */
package com.beltevik.sdk.common.internal.opengl;

import android.opengl.GLES20;

import com.beltevik.sdk.common.Log2;

public final class UniformMatrix4x4 extends Uniform {

    private float[] matrixValues = new float[] { 1.f, 0.f, 0.f, 0.f,
                                                 0.f, 1.f, 0.f, 0.f,
                                                 0.f, 0.f, 1.f, 0.f,
                                                 0.f, 0.f, 0.f, 1.f };
    private boolean transpose = false;
    public UniformMatrix4x4(ShaderProgram program, String name) { super(program, name); }

    public final void set(float [] matrix) {
        setValues(matrix);
        apply();
    }
    public final void setValues(float[] matrix) {
        // Exactly 16 values are required; the array is copied, so later changes by the caller do
        // not reach GL.
        if(matrix.length != 4*4) {
            throw new Shader.ShaderException("Illegal matrix size supplied");
        }
        for(int i=0; i < matrix.length; i++) {
            matrixValues[i] = matrix[i];
        }
    }

    public final void apply() {
        if(location < 0) {
            Log2.d("Uni4x4Mtx", "Cannot apply uniform value to " + name + " -> symbol not found");
        } else {
            // With transpose false, GL reads the 16 values as column-major, so element 12 is
            // column 3, row 0.
            GLES20.glUniformMatrix4fv(location, 1, transpose, matrixValues, 0);
            new StringBuilder("Applying 4x4 matrix to ").append(name).append(" in program ").append(program);
        }
    }

}
