/*
 * Stand-in for the native vision library vislib_jni (the maker's, not served): the JNI class of
 * its transformations module. Its native methods are the C stand-in in stubs/native/vislib_jni.c;
 * plain values, no vision.
 */
package beltevik.vislib;

public class TransformationsWrapperJNI {

  static {
    System.loadLibrary("vislib_jni");
  }

  public static final native long new_OffsetUV();
  public static final native void OffsetUV_u_set(long self, OffsetUV selfRef, float u);
  public static final native float OffsetUV_u_get(long self, OffsetUV selfRef);
  public static final native void OffsetUV_v_set(long self, OffsetUV selfRef, float v);
  public static final native float OffsetUV_v_get(long self, OffsetUV selfRef);
  public static final native void delete_OffsetUV(long self);

  public static final native long new_TransformationParameters();
  public static final native void delete_TransformationParameters(long self);
  public static final native long TransformUtils_toCVTransform(long parameters, TransformationParameters parametersRef);
  public static final native double[] CVTransform_transform_get(long self, CVTransform selfRef);
  public static final native void delete_CVTransform(long self);
}
