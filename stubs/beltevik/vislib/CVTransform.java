/*
 * Stand-in for the native vision library vislib_jni (the maker's, not served): a transform as a
 * 2x3 matrix of doubles, row by row. Its native methods are the C stand-in in
 * stubs/native/vislib_jni.c; plain values, no vision.
 */
package beltevik.vislib;

public class CVTransform {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected CVTransform(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CVTransform obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TransformationsWrapperJNI.delete_CVTransform(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public java.nio.DoubleBuffer getTransform() {
    return java.nio.DoubleBuffer.wrap(TransformationsWrapperJNI.CVTransform_transform_get(swigCPtr, this));
  }
}
