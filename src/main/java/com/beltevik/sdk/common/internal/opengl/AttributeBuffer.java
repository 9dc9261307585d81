package com.beltevik.sdk.common.internal.opengl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertex Attribute Arrays
 */

public class AttributeBuffer extends GlBuffer<AttributeBuffer> {


    private int usage = GLES20.GL_STATIC_DRAW;
    /**
     * Filled from glGetAttribLocation, which returns -1 for an unknown name; the value is not
     * checked.
     */
    private int location = 0;
    private int size = 0;
    private boolean normalized = false;

    public final void bindAttribute() {
        bind();
        GLES20.glEnableVertexAttribArray(location);
        // Tightly packed floats with stride 0 and offset 0, so each vertex is size consecutive
        // floats.
        GLES20.glVertexAttribPointer(this.location, this.size, GLES20.GL_FLOAT, this.normalized, 0, 0); // int indx, int size, int type, boolean normalized, int stride, int offset
    }

    /**
     * The program must already be linked for the attribute lookup to give a valid location.
     */
    public AttributeBuffer(ShaderProgram prog, String location_name) {
        this.location = GLES20.glGetAttribLocation(prog.programId, location_name);
    }

    /**
     * Set a new float buffer into a vertex attribute array. After this call the buffer is unbound
     * @param points The buffer array
     * @param dims Number of dimension in the float array
     */
    public final void setData(float[] points, int dims) {
        if(dims <= 0 || dims > 4) {
            throw new GlException("Illegal primitive size supplied");
        }
        this.size = dims;
        this.normalized = false;
        // GL needs a direct buffer in native byte order, with 4 bytes per float.
        FloatBuffer texs = ByteBuffer.allocateDirect(points.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texs.put(points).position(0);
        texs.rewind();
        bind();
        // The size is given in bytes. Example: 16 floats need 64 bytes.
        int size = points.length * 4;
        int usage = this.usage;
        if (!bound)
            throw new GlException("Trying to set buffer data on unbound object");
        if(!texs.isDirect()) {
            throw new GlException("Supplied buffer must be a direct buffer");
        }
        GLES20.glBufferData(target, size, texs, usage);
        unbind();
    }
}
