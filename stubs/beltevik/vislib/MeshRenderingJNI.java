/*
 * Stand-in for the native vision library vislib_jni (the maker's, not served): the JNI class of
 * its mesh rendering module. Its native methods are the C stand-in in stubs/native/vislib_jni.c;
 * plain values, no vision.
 */
package beltevik.vislib;

public class MeshRenderingJNI {

  static {
    System.loadLibrary("vislib_jni");
  }

  public static final native long new_IntVec__SWIG_0();
  public static final native long new_IntVec__SWIG_1(long n);
  public static final native long IntVec_size(long self, IntVec selfRef);
  public static final native long IntVec_capacity(long self, IntVec selfRef);
  public static final native void IntVec_reserve(long self, IntVec selfRef, long n);
  public static final native boolean IntVec_isEmpty(long self, IntVec selfRef);
  public static final native void IntVec_clear(long self, IntVec selfRef);
  public static final native void IntVec_add(long self, IntVec selfRef, int x);
  public static final native int IntVec_get(long self, IntVec selfRef, int i);
  public static final native void IntVec_set(long self, IntVec selfRef, int i, int x);
  public static final native void delete_IntVec(long self);
}
