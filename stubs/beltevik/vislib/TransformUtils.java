/*
 * Stand-in for the native vision library vislib_jni (the maker's, not served): conversions of
 * transforms. Its native methods are the C stand-in in stubs/native/vislib_jni.c; plain values, no
 * vision.
 */
package beltevik.vislib;

public class TransformUtils {

  public static CVTransform toCVTransform(TransformationParameters parameters) {
    return new CVTransform(TransformationsWrapperJNI.TransformUtils_toCVTransform(
        TransformationParameters.getCPtr(parameters), parameters), true);
  }
}
