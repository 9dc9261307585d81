/*
 * Converts an android.graphics.Matrix to a GL mat3 and uploads it immediately to the program in
 * use.
 */
package com.beltevik.sdk.common.internal.opengl;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.beltevik.sdk.common.Log2;

public final class UniformMatrix3x3 extends Uniform {

    private float[] matrixValues = new float[] { 1.f, 0.f, 0.f,
                                                  0.f, 1.f, 0.f,
                                                  0.f, 0.f, 1.f };
    private boolean transpose = false;
    public UniformMatrix3x3(ShaderProgram program, String name) { super(program, name); }

    public final void setMatrix(Matrix m) {
        float values[] = new float[3*3];
        m.getValues(values);
        // Transpose from the row-major Android matrix into column-major GL order
        for(int x=0; x < 3; x++) {
            for(int y=0; y < 3; y++) {
                // Row x, column y of Android's array lands at column-major index y*3+x; for
                // example, the x translation at index 2 moves to index 6.
                matrixValues[y*3 + x] = values[x*3 + y];
            }
        }

        if(location < 0) {
            Log2.d("Uni3x3Mtx", "Cannot apply uniform value to " + name + " -> symbol not found");
        } else {
            // transpose stays false because the loop above has already reordered the values.
            GLES20.glUniformMatrix3fv(location, 1, transpose, matrixValues, 0);
            new StringBuilder("Applying 3x3 matrix to ").append(name).append(" in program ").append(program);
        }

    }
}
