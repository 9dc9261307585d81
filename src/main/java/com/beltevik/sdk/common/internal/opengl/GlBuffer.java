package com.beltevik.sdk.common.internal.opengl;

import android.opengl.GLES20;

import com.beltevik.sdk.common.Log2;

/**
 * Provides functionality for the most common GL buffer objects.
 * <p>
 * This enables easier handling of buffers directly, without having to access the main OpenGl methods statically.
 * <p>
 * GlBuffers are GlResource objects, those resources need to be released properly by calling release().
 *
 * @see AttributeBuffer
 */
public class GlBuffer<RTYPE> implements GlResource<RTYPE> {
    /**
     * Set by bind() and cleared by unbind() and release(); setData in AttributeBuffer checks it
     * before uploading.
     */
    boolean bound = false;

    /**
     * Subclasses may change the target, and it must be set before bind(), because bind, unbind and
     * setData all use it.
     */
    int target = GLES20.GL_ARRAY_BUFFER;
    private int handle;
    private boolean released = false;

    /**
     * Needs a current GL context on this thread; a zero handle means generation failed, and it
     * throws instead of keeping an unusable object.
     */
    public GlBuffer() throws GlException {
        int[] h = new int[] { 0 };
        GLES20.glGenBuffers(1, h, 0);
        if(h[0] == 0) {
            throw new GlException("Cannot generate GL buffer");
        }
        handle = h[0];
    }

    public RTYPE accept(GlVisitor visitor) {
        // A null visitor is ignored; returns this cast to the subclass type so calls can be
        // chained.
        if(visitor != null) { visitor.visit(this); } return (RTYPE) this;
    }


    /**
     * Bind a given buffer. Once bound, setData() can be called
     */
    public final void bind() {
        // Binding after release only logs; the call still goes to GL with handle 0.
        if(released) {
            Log2.d("GLBuffer", "Trying to bind a released GL buffer");
        }
        GLES20.glBindBuffer(target, handle);
        bound = true;
    }

    /**
     * Unbind
     */
    public final void unbind() {
        GLES20.glBindBuffer(target, 0);
        bound = false;
    }


    /* (non-Javadoc)
     * @see com.beltevik.sdk.common.internal.opengl.GlResource#release()
     */
    @Override
    public final void release() {
        // Unbinds before deleting, and the handle guard makes a second release() skip the GL
        // calls.
        if (handle != 0) {
            int h[] = new int[] { handle };
            unbind();
            GLES20.glDeleteBuffers(1, h, 0);
        }
        released = true;
        handle = 0;
        bound = false;
    }

}
