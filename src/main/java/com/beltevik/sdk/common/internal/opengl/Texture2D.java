package com.beltevik.sdk.common.internal.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;

public final class Texture2D extends Texture<Texture2D> {

    /**
     * Texture parameters act on the texture currently bound to target, so call this only after
     * bind().
     */
    private void applyParameters() {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S,     wrapMode);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T,     wrapMode);
    }

    /**
     * Tries to bind and then upload an Android graphics Bitmap object into GL
     * @param bm
     */
    public final void upload(Bitmap bm) {
        // Leaves the texture bound to unit 0 afterwards.
        bind(0);
        applyParameters();
        GLUtils.texImage2D(target, 0, bm, 0);
    }


    /**
     * Uploads a new texture
     *
     * @param data Raw image data
     * @param width Width of the image
     * @param height Height of the image
     * @param pixelformat Pixel format of the image like GL_RGBA8, GL_RGB8 etc.
     * @param uploadformat Upload format, this is the input pixel format in the data
     */
    public final void
    uploadBuffer(ByteBuffer data, int width, int height, int pixelformat, int uploadformat) {
        bind(0);
        // glTexImage2D reads from the current position, so the buffer is rewound to start at the
        // first byte.
        data.rewind();
        applyParameters();

        // Bytes per pixel used to pick the unpack alignment
        int rowsize = 1;
        // Maps GL internal-format constants to bytes per pixel; any unlisted format is treated as
        // 1 byte per pixel.
        switch (pixelformat) {
            case GLES20.GL_RGB:
            case GLES30.GL_RGB8:
            case GLES30.GL_RGB8I:
                rowsize = 1;
                break;
            case GLES20.GL_RGBA:
            case GLES30.GL_RGBA8:
            case GLES30.GL_RG16F:
            case GLES30.GL_RGB32F:
            case GLES30.GL_RGBA8I:
                rowsize = 4;
                break;
            case GLES20.GL_LUMINANCE_ALPHA:
            case GLES30.GL_RG8:
            case GLES30.GL_RGB16F:
                rowsize = 2;
                break;
            case GLES30.GL_RGBA32F:
            case GLES30.GL_RGBA16F:
                rowsize = 8;
                break;
            default:
                rowsize = 1;
                break;
        }

        // Uses the largest alignment of 8, 4, 2 or 1 that divides the row's byte length. Example:
        // width 3 with 4 bytes per pixel gives 12 bytes, so the alignment is 4.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, (width * rowsize & 0x7) == 0 ? 8
                : (width * rowsize & 0x3) == 0 ? 4
                : (width * rowsize & 0x1) == 0 ? 2
                : 1);
        GLES20.glTexImage2D(target, 0, pixelformat, width, height, 0, uploadformat, GLES20.GL_UNSIGNED_BYTE, data);
        // Unlike upload(Bitmap), this leaves no texture bound afterwards.
        unbind();
    }

}
