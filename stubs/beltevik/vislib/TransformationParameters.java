/*
 * Stand-in for the native vision library vislib_jni (the maker's, not served): the transform of
 * one frame towards another (a 2x3 affine). Its native methods are the C stand-in in
 * stubs/native/vislib_jni.c; plain values, no vision.
 */
package beltevik.vislib;

public class TransformationParameters {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected TransformationParameters(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TransformationParameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public TransformationParameters() {
    this(TransformationsWrapperJNI.new_TransformationParameters(), true);
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TransformationsWrapperJNI.delete_TransformationParameters(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
}
