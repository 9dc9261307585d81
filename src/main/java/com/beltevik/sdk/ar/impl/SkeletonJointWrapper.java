/*
 * Java handle around one native skeleton joint. Each public getter forwards the pointer and this
 * wrapper to a static native method. SkeletonWrapper.get creates these wrappers as owning, so each
 * one frees its native joint on delete or finalize.
 */
package com.beltevik.sdk.ar.impl;

import proguard.KeepNative;

@KeepNative
public class SkeletonJointWrapper {
  /**
   * When cMemoryOwn is false, delete only clears the pointer and leaves the native joint alive.
   */
  protected SkeletonJointWrapper(long cPtr, boolean cMemoryOwn) {
    this.cPtr = cPtr;
    this.cMemOwn = cMemoryOwn;
  }

  protected SkeletonJointWrapper() {
    this.cPtr = 0;
  }
  
  protected transient boolean cMemOwn;

  /**
   * Returns the C++ pointer of a skeletonJointWrapper object.
   *
   * @param object The skeletonJointWrapper.
   * @return Returns the skeletonJointWrapper's C++ pointer.
   */
  protected static long getCPtr(SkeletonJointWrapper object) {
    // Null maps to 0.
    return (object == null) ? 0 : object.cPtr;
  }

  /**
   * Frees the memory held by a skeletonJointWrapper object.
   */
  @Override
  protected void finalize() {
    // This is a no-op once delete has run, because delete zeroes cPtr.
    delete();
  }

  /**
   * Deletes the joint.
   */
  public synchronized void delete() {
    // Clearing cMemOwn and cPtr under synchronization ensures the native joint is freed at most
    // once, even when delete is followed by finalize.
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

  public static final native boolean isValid(long cPtr, SkeletonJointWrapper self);
  public boolean isValid() { return isValid(cPtr, this); }

  public static final native boolean isInferred(long cPtr, SkeletonJointWrapper self);
  public boolean isInferred() { return isInferred(cPtr, this); }

  public static final native boolean hasValidDepth(long cPtr, SkeletonJointWrapper self);
  public boolean hasValidDepth() {
    return hasValidDepth(cPtr, this);
  }

  public static final native double getConfidence(long cPtr, SkeletonJointWrapper self);
  public double getConfidence() { return getConfidence(cPtr, this); }

  public static final native double[] getPosition(long cPtr, SkeletonJointWrapper self);
  /**
   * Skeleton stores the returned array directly as SkeletonJoint.position.
   */
  public double[] getPosition() { return getPosition(cPtr, this); }

}
