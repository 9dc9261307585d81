/*
 * Caches up to four floats and uploads them to a uniform with the glUniformNf call that matches
 * dimension. set() copies dimension components and uploads at once. setValues() only copies, so
 * apply() must follow it. Uploads go to the program currently in use.
 */
package com.beltevik.sdk.common.internal.opengl;

import android.opengl.GLES20;

import com.beltevik.sdk.common.Log2;

public final class UniformFloatVector extends Uniform {

    private float[] values = new float [] { 0.0f, 0.0f, 0.0f, 0.0f };
    private int dimension = 1;
    public UniformFloatVector(int dim, ShaderProgram program, String name) {
        super(program, name);
        dimension = dim;
        // Dimension must be 1 to 4, which matches the four cached slots and the glUniform
        // variants.
        if(dim <= 0 || dim > 4) {
            throw new Shader.ShaderException("Illegal dimension " + dim + " supplied for float vec");
        }
    }

    // Copies the uniform's components, then applies
    public final void set(float[] values) {
        // The input array must hold at least dimension elements, otherwise this throws
        // ArrayIndexOutOfBoundsException.
        for(int i=0; i < dimension; i++) {
            this.values[i] = values[i];
        }
        apply();
    }
    public final void setValues(float[] values) {
        // Copies the whole input; more than four elements throws ArrayIndexOutOfBoundsException,
        // and fewer leaves the later slots unchanged.
        for(int i=0; i < values.length; i++) {
            this.values[i] = values[i];
        }
    }

    public final void apply() {
        if(location < 0) {
            Log2.d("UniFV", "Cannot apply uniform value to " + name + " -> symbol not found");
        } else {
            // For dimension 2, values [a, b] go out as glUniform2f(location, a, b); slots beyond
            // dimension are ignored.
            switch (dimension) {
                case 1:
                    GLES20.glUniform1f(location, values[0]);
                    break;
                case 2:
                    GLES20.glUniform2f(location, values[0], values[1]);
                    break;
                case 3:
                    GLES20.glUniform3f(location, values[0], values[1], values[2]);
                    break;
                case 4:
                    GLES20.glUniform4f(location, values[0], values[1], values[2], values[3]);
                    break;
                default:
                    Log2.d("UniFV", "Illegal uniform dimension " + dimension);
                     break;
            }
            new StringBuilder("Cannot apply uniform vector to ").append(name).append(" in program ").append(program);
        }
    }

}
