package com.beltevik.sdk.ar.impl;

import proguard.KeepNative;

@KeepNative
public class SkeletonWrapper {
  protected SkeletonWrapper(long cPtr, boolean cMemoryOwn) {
    this.cPtr = cPtr;
    this.cMemOwn = cMemoryOwn;
  }

  protected SkeletonWrapper() {
    this.cPtr = 0;
  }

  protected transient boolean cMemOwn;

  /**
   * Returns the C++ pointer of a SkeletonWrapper object.
   *
   * @param object The SkeletonWrapper.
   * @return Returns the SkeletonWrapper's C++ pointer.
   */
  protected static long getCPtr(SkeletonWrapper object) {
    return (object == null) ? 0 : object.cPtr;
  }

  /**
   * Frees the memory held by a SkeletonWrapper object.
   */
  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Deletes the Skeleton.
   */
  public synchronized void delete() {
    if (cPtr != 0) {
      if (cMemOwn) {
        cMemOwn = false;
        delete(cPtr);
      }
      cPtr = 0;
    }
  }

  protected transient long cPtr;

  public static final native void delete(long cPtr);

  public static final native int size(long cPtr, SkeletonWrapper self);
  public int size() { return size(cPtr, this); }

  public static final native long get(long cPtr, SkeletonWrapper self, int i);
  /**
   * Every call makes a new owning wrapper; the index is passed unchecked to native code.
   */
  public SkeletonJointWrapper get(int i) {
    return new SkeletonJointWrapper(get(cPtr, this, i), true);
  }


}
