/*
 * Wraps a native OffsetUV object through the handle in swigCPtr and forwards u and v reads and
 * writes to TransformationsWrapperJNI. The no-argument constructor allocates a native object that
 * the wrapper owns and that delete frees.
 */
package beltevik.vislib;

import proguard.KeepNative;

@KeepNative
public class OffsetUV {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OffsetUV(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OffsetUV obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clearing the flag and the handle makes later calls, such as the one from finalize, no-ops,
   * while a non-owning wrapper only drops its handle.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TransformationsWrapperJNI.delete_OffsetUV(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public void setU(float u) {
    TransformationsWrapperJNI.OffsetUV_u_set(swigCPtr, this, u);
  }

  public float getU() {
    return TransformationsWrapperJNI.OffsetUV_u_get(swigCPtr, this);
  }

  public void setV(float v) {
    TransformationsWrapperJNI.OffsetUV_v_set(swigCPtr, this, v);
  }

  public float getV() {
    return TransformationsWrapperJNI.OffsetUV_v_get(swigCPtr, this);
  }

  public OffsetUV() {
    this(TransformationsWrapperJNI.new_OffsetUV(), true);
  }

}
