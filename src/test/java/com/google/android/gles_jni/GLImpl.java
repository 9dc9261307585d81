/*
 * Host stand-in for the device's GL binding (android-all's is native code that cannot load on the
 * JVM): EGL10's constants make one of these for EGL_NO_CONTEXT, so EGL10 could not even load.
 * Nothing calls it; the SDK draws through GLES20 (see glstandin.GlStandIn).
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * GL is a marker interface without methods, so this empty class already satisfies it.
 */
public class GLImpl implements GL {
}
