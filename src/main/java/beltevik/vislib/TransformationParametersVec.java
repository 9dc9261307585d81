/*
 * Exposes a native vector of TransformationParameters to Java, where each element method passes
 * the stored address and this wrapper to a FyuseWrapperJNI call that does the work. The two public
 * constructors create the native vector and mark it owned, while the protected one wraps an
 * existing address with the caller's ownership flag. delete frees the vector only when owned and
 * then zeroes the address, and finalize calls it as a fallback.
 */
package beltevik.vislib;

import proguard.KeepNative;

@KeepNative
public class TransformationParametersVec {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public TransformationParametersVec() {
    this(FyuseWrapperJNI.new_TransformationParametersVec__SWIG_0(), true);
  }

  public TransformationParametersVec(long count) {
    this(FyuseWrapperJNI.new_TransformationParametersVec__SWIG_1(count), true);
  }

  protected TransformationParametersVec(long cPtr, boolean cMemOwn) {
    this.swigCMemOwn = cMemOwn;
    this.swigCPtr = cPtr;
  }

  /**
   * Maps a null vector to address zero.
   */
  protected static long getCPtr(TransformationParametersVec vec) {
    return vec == null?0L:vec.swigCPtr;
  }

  public void add(TransformationParameters parameters) {
    FyuseWrapperJNI.TransformationParametersVec_add(this.swigCPtr, this, TransformationParameters.getCPtr(parameters));
  }

  public long capacity() {
    return FyuseWrapperJNI.TransformationParametersVec_capacity(this.swigCPtr, this);
  }

  public void clear() {
    FyuseWrapperJNI.TransformationParametersVec_clear(this.swigCPtr, this);
  }

  /**
   * Clearing the ownership flag before the native free, inside a synchronized method, lets
   * repeated or concurrent calls, including a later finalize, free the vector at most once.
   */
  public synchronized void delete() {
    if(this.swigCPtr != 0L) {
      if(this.swigCMemOwn) {
        this.swigCMemOwn = false;
        FyuseWrapperJNI.delete_TransformationParametersVec(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }

  }

  @Override
  protected void finalize() {
    this.delete();
  }

  /**
   * Passes false as the ownership flag, so the returned wrapper is marked as not owning the
   * element; every call builds a new wrapper.
   */
  public TransformationParameters get(int index) {
    return new TransformationParameters(FyuseWrapperJNI.TransformationParametersVec_get(this.swigCPtr, this, index), false);
  }

  public boolean isEmpty() {
    return FyuseWrapperJNI.TransformationParametersVec_isEmpty(this.swigCPtr, this);
  }

  public void reserve(long count) {
    FyuseWrapperJNI.TransformationParametersVec_reserve(this.swigCPtr, this, count);
  }

  public void set(int index, TransformationParameters parameters) {
    FyuseWrapperJNI.TransformationParametersVec_set(this.swigCPtr, this, index, TransformationParameters.getCPtr(parameters), parameters);
  }

  public long size() {
    return FyuseWrapperJNI.TransformationParametersVec_size(this.swigCPtr, this);
  }
}
