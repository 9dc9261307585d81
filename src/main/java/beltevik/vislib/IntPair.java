/*
 * Wraps a native pair of two ints held as a raw address. Each getter and setter reads or writes
 * the native field through FyuseWrapperJNI, and nothing is cached on the Java side. The public
 * constructors always create an owning wrapper, and delete frees the native pair only when it is
 * owned.
 */
package beltevik.vislib;

import proguard.KeepNative;

@KeepNative
public class IntPair {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * With cMemoryOwn false, delete only zeroes the address and leaves the native pair alive.
   */
  protected IntPair(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IntPair obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before freeing, so repeated delete or finalize frees the pair once
        // at most.
        swigCMemOwn = false;
        FyuseWrapperJNI.delete_IntPair(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setFirst(int value) {
    FyuseWrapperJNI.IntPair_first_set(swigCPtr, this, value);
  }

  public int getFirst() {
    return FyuseWrapperJNI.IntPair_first_get(swigCPtr, this);
  }

  public void setSecond(int value) {
    FyuseWrapperJNI.IntPair_second_set(swigCPtr, this, value);
  }

  public int getSecond() {
    return FyuseWrapperJNI.IntPair_second_get(swigCPtr, this);
  }

  public IntPair() {
    this(FyuseWrapperJNI.new_IntPair__SWIG_0(), true);
  }

  public IntPair(int first, int second) {
    this(FyuseWrapperJNI.new_IntPair__SWIG_1(first, second), true);
  }

  public IntPair(IntPair other) {
    // The new native pair is a copy of other; a null other passes address 0.
    this(FyuseWrapperJNI.new_IntPair__SWIG_2(IntPair.getCPtr(other), other), true);
  }

}
