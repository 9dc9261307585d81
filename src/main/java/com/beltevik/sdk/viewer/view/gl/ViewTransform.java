package com.beltevik.sdk.viewer.view.gl;

import android.opengl.Matrix;

/**
 * Holds the 2D pan and zoom transformation of a view.
 */
public final class ViewTransform
{
    /**
     * Column-major 4x4 matrix: index 0 and 5 hold the scale, and 12 and 13 hold the x and y
     * offsets.
     */
    float[] matrix = new float[16];
    float scale = 1;

    public ViewTransform()
    {
        Matrix.setIdentityM(matrix, 0);
    }

    /**
     * Limits the offset to plus or minus (scale - 1), so the zoomed content always covers the
     * view. Example: at scale 2 the offset stays within -1 to 1.
     */
    final void clampToBounds()
    {
        matrix[12] = Math.min(scale - 1, Math.max(1 - scale, matrix[12]));
        matrix[13] = Math.min(scale - 1, Math.max(1 - scale, matrix[13]));
    }
}
