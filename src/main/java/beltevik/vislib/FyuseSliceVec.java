/*
 * Wraps a native vector of FyuseSlice objects held only as a raw address, and every query or
 * change calls FyuseWrapperJNI with that address and this object. The swigCMemOwn flag decides
 * whether delete, called directly or from finalize, frees the native vector. After delete the
 * address is zero. Elements returned by get never own their native memory.
 */
package beltevik.vislib;

import proguard.KeepNative;

@KeepNative
public class FyuseSliceVec {
  /**
   * Native address of the vector; zero once delete has run or when there is none.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected FyuseSliceVec(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FyuseSliceVec obj) {
    // A null wrapper maps to address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // The flag is cleared before the native free, so a second delete, such as finalize after an
      // explicit call, frees nothing again.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FyuseWrapperJNI.delete_FyuseSliceVec(swigCPtr);
      }
      // Zeroed even when not owned, so later calls pass address 0 rather than a released one.
      swigCPtr = 0;
    }
  }

  public FyuseSliceVec(long n) {
    // The new vector has n elements, and this wrapper owns it.
    this(FyuseWrapperJNI.new_FyuseSliceVec__SWIG_1(n), true);
  }

  public long size() {
    return FyuseWrapperJNI.FyuseSliceVec_size(swigCPtr, this);
  }

  public long capacity() {
    return FyuseWrapperJNI.FyuseSliceVec_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    FyuseWrapperJNI.FyuseSliceVec_reserve(swigCPtr, this, n);
  }

  public FyuseSliceVec() {
    this(FyuseWrapperJNI.new_FyuseSliceVec__SWIG_0(), true);
  }

  public boolean isEmpty() {
    return FyuseWrapperJNI.FyuseSliceVec_isEmpty(swigCPtr, this);
  }

  public void clear() {
    FyuseWrapperJNI.FyuseSliceVec_clear(swigCPtr, this);
  }

  public void add(FyuseSlice x) {
    // The element address comes from FyuseSlice.getCPtr, so a null x passes 0.
    FyuseWrapperJNI.FyuseSliceVec_add(swigCPtr, this, FyuseSlice.getCPtr(x), x);
  }

  public FyuseSlice get(int i) {
    // Created with ownership false, so deleting or finalizing the returned wrapper never frees
    // that native element.
    return new FyuseSlice(FyuseWrapperJNI.FyuseSliceVec_get(swigCPtr, this, i), false);
  }

  public void set(int i, FyuseSlice val) {
    FyuseWrapperJNI.FyuseSliceVec_set(swigCPtr, this, i, FyuseSlice.getCPtr(val), val);
  }

}
