/*
 * Static GL checks: one reads a program's link status and only logs the info log on failure, the
 * other throws on a false condition.
 */
package com.beltevik.sdk.common.internal.opengl;

import android.opengl.GLES20;

import com.beltevik.sdk.common.Log2;

public final class GlErrorUtil {


    /**
     * Check linkage status for program
     * @param programId the GL program to check
     */
    public static void
    checkLinkStatus(int programId) {
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // A failed link is logged rather than thrown, so the caller carries on with the program as
        // it is.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log2.d("GLErrorUtil", "Could not link the shader program:" + "\n" + GLES20.glGetProgramInfoLog(programId));
        }
    }

    public static void checkTrue(boolean what) {
        if(!what) {
            throw new RuntimeException("The value must be true");
        }
    }
}
