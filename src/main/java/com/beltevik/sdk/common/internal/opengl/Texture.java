/*
 * Owns one GL texture name, created in the constructor, which therefore needs a current GL
 * context. Subclasses read target and the filter and wrap fields when uploading. bind() selects a
 * unit and binds the texture, unbind() clears the binding, and release() deletes the name.
 */
package com.beltevik.sdk.common.internal.opengl;

import android.opengl.GLES20;

import com.beltevik.sdk.common.Log2;

public class Texture<RTYPE> implements GlResource<RTYPE> {

    public final RTYPE accept(GlVisitor visitor) {
        if(visitor != null) {
            visitor.visit(this);
        }
        return (RTYPE) this;
    }

    protected int target;
    protected int minFilter = GLES20.GL_LINEAR;
    protected int magFilter = GLES20.GL_LINEAR;
    protected int wrapMode  = GLES20.GL_CLAMP_TO_EDGE;

    private int handle;
    public Texture() throws GlException {
        int h[] = new int[] { 0 };
        target = GLES20.GL_TEXTURE_2D;
        GLES20.glGenTextures(1, h, 0);
        handle = h[0];
        if(handle == 0) {
            throw new GlException("Cannot create texture, valid GL context ?");
        }
    }

    /**
     * Unbind
     */
    public final void unbind() {
        // Clears the binding on whichever texture unit is currently active, not necessarily the
        // one bind() chose.
        GLES20.glBindTexture(target, 0);
    }

    /**
     * Bind this texture to texture unit tu
     * The unit tu==0 means bind to GL_TEXTURE0
     * @param tu
     */
    public final void bind(int tu) {
        // Unit numbers are offsets from GL_TEXTURE0, so tu = 2 selects GL_TEXTURE2.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + tu);
        GLES20.glBindTexture(target, handle);
        if(handle == 0) {
            Log2.d("Texture", "Cannot bind texture, no GL handle assigned");
        }
    }

    /* (non-Javadoc)
     * @see com.beltevik.sdk.common.internal.opengl.GlResource#release()
     */
    @Override
    public final void release() {
        if (handle != 0) {
            int h[] = new int[] { handle };
            GLES20.glDeleteTextures(1, h, 0);
        }
        // Zeroing the handle makes a second release() a no-op.
        handle = 0;
    }
}
