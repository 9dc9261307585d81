/*
 * Java handle around a native detection pointer. Each public getter passes the stored pointer and
 * this wrapper to a matching static native method and returns its result unchanged. The cMemOwn
 * flag decides whether delete frees the native object or only forgets the pointer. getSkeleton and
 * getFaceLandmarks build a new owning SkeletonWrapper on every call, so each returned wrapper
 * frees its own native skeleton when deleted or collected. After delete, cPtr is 0, and every
 * getter then passes 0 to native code.
 */
package com.beltevik.sdk.ar.impl;

import proguard.KeepNative;

@KeepNative
public class DetectionWrapper {
  /**
   * Passing true makes delete free the native object; passing false leaves freeing to another
   * owner, and delete only clears the pointer.
   */
  public DetectionWrapper(long cPtr, boolean cMemoryOwn) {
    this.cPtr = cPtr;
    this.cMemOwn = cMemoryOwn;
  }

  /**
   * The ownership flag keeps its default of false here, so delete on this instance never reaches
   * native code.
   */
  protected DetectionWrapper() {
    this.cPtr = 0;
  }
  protected transient boolean cMemOwn;

  // Returns the C++ pointer of a DetectionWrapper object.
  // @param object The DetectionWrapper.
  // @return Returns the DetectionWrapper's C++ pointer.
  protected static long getCPtr(DetectionWrapper object) {
    // A null wrapper maps to 0, so a missing detection can travel as a zero native pointer.
    return (object == null) ? 0 : object.cPtr;
  }

  // Frees the memory held by a DetectionWrapper object.
  @Override
  protected void finalize() {
    // Because delete zeroes cPtr, an earlier explicit delete turns this call into a no-op.
    delete();
  }


  // Deletes the Detection.
  public synchronized void delete() {
    // The method is synchronized and clears both cMemOwn and cPtr, so an explicit delete followed
    // by finalize frees the native object at most once.
    if (cPtr != 0) {
      if (cMemOwn) {
        // The flag is cleared before the native call, so the object is never freed twice even if
        // this block is reached again.
        cMemOwn = false;
        delete(cPtr);
      }
      cPtr = 0;
    }
  }

  protected transient long cPtr;

  private static final native long delete(long cPtr);

  /**
   * Every accessor below follows the same pattern: a private static native method taking the
   * pointer and this, plus a public instance method that supplies them.
   */
  private static final native int getId(long cPtr, DetectionWrapper self);
  public int getId() { return getId(cPtr, this); }

  private static final native float[] getBBox(long cPtr, DetectionWrapper self);
  public float[] getBBox() { return getBBox(cPtr, this); }

  private static final native float getConfidence(long cPtr, DetectionWrapper self);
  public float getConfidence() { return getConfidence(cPtr, this); }

  private static final native float getCenterX(long cPtr, DetectionWrapper self);
  public float getCenterX() {
    return getCenterX(cPtr, this);
  }

  private static final native float getCenterY(long cPtr, DetectionWrapper self);
  public float getCenterY() {
    return getCenterY(cPtr, this);
  }

  private static final native String getLabel(long cPtr, DetectionWrapper self);
  public String getLabel() {
    return getLabel(cPtr, this);
  }

  private static final native long getSkeleton(long cPtr, DetectionWrapper self);
  public SkeletonWrapper getSkeleton() {
    // The returned pointer is wrapped as owned, so each call yields a separate SkeletonWrapper
    // that frees its native skeleton on delete or finalize.
    return new SkeletonWrapper(getSkeleton(cPtr, this), true);
  }

  private static final native double getTimestamp(long cPtr, DetectionWrapper self);
  public double getTimestamp() {
    return getTimestamp(cPtr, this);
  }

  private static final native boolean hasSkeleton(long cPtr, DetectionWrapper self);
  public boolean hasSkeleton() {
    // Skeleton checks this before calling getSkeleton, and reads pose names, orientations and
    // torso lengths only when it is true.
    return hasSkeleton(cPtr, this);
  }

  private static final native boolean hasFaceLandmarks(long cPtr, DetectionWrapper self);
  public boolean hasFaceLandmarks() {
    return hasFaceLandmarks(cPtr, this);
  }

  private static final native long getFaceLandmarks(long cPtr, DetectionWrapper self);
  public SkeletonWrapper getFaceLandmarks() {
    // Like getSkeleton, this wraps each result as an owning SkeletonWrapper; Skeleton calls it
    // only after hasFaceLandmarks returns true.
    return new SkeletonWrapper(getFaceLandmarks(cPtr, this), true);
  }

  private static final native double getTorso2DLength(long cPtr, DetectionWrapper self);
  public double getTorso2DLength() {
    return getTorso2DLength(cPtr, this);
  }

  private static final native double getTorso3DLength(long cPtr, DetectionWrapper self);
  public double getTorso3DLength() {
    return getTorso3DLength(cPtr, this);
  }

  private static final native int getFrameIndex(long cPtr, DetectionWrapper self);
  public int getFrameIndex() {
    return getFrameIndex(cPtr, this);
  }

  private static final native String[] getDetectedPoses(long cPtr, DetectionWrapper self);
  public String[] getDetectedPoses() {
    return getDetectedPoses(cPtr, this);
  }
  
  private static final native double[] getTorsoOrientation(long cPtr, DetectionWrapper self);
  public double[] getTorsoOrientation() {
    return getTorsoOrientation(cPtr, this);
  }

  private static final native double[] getHeadOrientation(long cPtr, DetectionWrapper self);
  public double[] getHeadOrientation() {
    return getHeadOrientation(cPtr, this);
  }

  private static final native double[] getAccurateHeadOrientation(long cPtr, DetectionWrapper self);
  public double[] getAccurateHeadOrientation() {
    return getAccurateHeadOrientation(cPtr, this);
  }
}
