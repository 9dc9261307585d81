/*
 * Wraps a native int vector the same way as FyuseSliceVec, but through MeshRenderingJNI. Elements
 * cross as plain int values, so get and set copy values and never hand out wrappers. delete, which
 * finalize also runs, frees the vector only when swigCMemOwn is true and then zeroes the address.
 */
package beltevik.vislib;

import proguard.KeepNative;

@KeepNative
public class IntVec {
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the native vector itself.
   */
  protected transient boolean swigCMemOwn;

  protected IntVec(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IntVec obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native free, so a later finalize frees nothing.
        swigCMemOwn = false;
        MeshRenderingJNI.delete_IntVec(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public IntVec(long n) {
    // For example, n = 3 gives a vector of size 3 that this wrapper owns.
    this(MeshRenderingJNI.new_IntVec__SWIG_1(n), true);
  }

  public long size() {
    return MeshRenderingJNI.IntVec_size(swigCPtr, this);
  }

  public long capacity() {
    return MeshRenderingJNI.IntVec_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    // Changes capacity only; size stays as it was.
    MeshRenderingJNI.IntVec_reserve(swigCPtr, this, n);
  }

  public IntVec() {
    this(MeshRenderingJNI.new_IntVec__SWIG_0(), true);
  }

  public boolean isEmpty() {
    return MeshRenderingJNI.IntVec_isEmpty(swigCPtr, this);
  }

  public void clear() {
    MeshRenderingJNI.IntVec_clear(swigCPtr, this);
  }

  public void add(int x) {
    MeshRenderingJNI.IntVec_add(swigCPtr, this, x);
  }

  public int get(int i) {
    return MeshRenderingJNI.IntVec_get(swigCPtr, this, i);
  }

  public void set(int i, int val) {
    MeshRenderingJNI.IntVec_set(swigCPtr, this, i, val);
  }

}
