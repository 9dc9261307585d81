/*
 * Exposes a native vector of VisualizationMeshFrameData to Java, with each element method
 * forwarding the stored address and this wrapper to a FyuseWrapperJNI call. The public
 * constructors create an owned native vector, while the protected one wraps an existing address,
 * as VisualizationMeshStorage.getFrames does with ownership off. delete frees only an owned vector
 * and then zeroes the address, and finalize falls back to it.
 */
package beltevik.vislib;

import proguard.KeepNative;

@KeepNative
public class VisualizationMeshFrameDataVec {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public VisualizationMeshFrameDataVec() {
    this(FyuseWrapperJNI.new_VisualizationMeshFrameDataVec__SWIG_0(), true);
  }

  public VisualizationMeshFrameDataVec(long count) {
    this(FyuseWrapperJNI.new_VisualizationMeshFrameDataVec__SWIG_1(count), true);
  }

  protected VisualizationMeshFrameDataVec(long cPtr, boolean cMemOwn) {
    this.swigCMemOwn = cMemOwn;
    this.swigCPtr = cPtr;
  }

  /**
   * Maps a null vector to address zero.
   */
  protected static long getCPtr(VisualizationMeshFrameDataVec vec) {
    return vec == null?0L:vec.swigCPtr;
  }

  /**
   * Both add and set hand native code the element's address and the element object itself.
   */
  public void add(VisualizationMeshFrameData data) {
    FyuseWrapperJNI.VisualizationMeshFrameDataVec_add(this.swigCPtr, this, VisualizationMeshFrameData.getCPtr(data), data);
  }

  public long capacity() {
    return FyuseWrapperJNI.VisualizationMeshFrameDataVec_capacity(this.swigCPtr, this);
  }

  public void clear() {
    FyuseWrapperJNI.VisualizationMeshFrameDataVec_clear(this.swigCPtr, this);
  }

  /**
   * Clearing the flag before the native free, under synchronization, keeps repeated or concurrent
   * calls from freeing the vector twice.
   */
  public synchronized void delete() {
    if(this.swigCPtr != 0L) {
      if(this.swigCMemOwn) {
        this.swigCMemOwn = false;
        FyuseWrapperJNI.delete_VisualizationMeshFrameDataVec(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }

  }

  @Override
  protected void finalize() {
    this.delete();
  }

  /**
   * Passes false as ownership, so the returned wrapper is marked as not owning the element; each
   * call builds a new wrapper.
   */
  public VisualizationMeshFrameData get(int index) {
    return new VisualizationMeshFrameData(FyuseWrapperJNI.VisualizationMeshFrameDataVec_get(this.swigCPtr, this, index), false);
  }

  public boolean isEmpty() {
    return FyuseWrapperJNI.VisualizationMeshFrameDataVec_isEmpty(this.swigCPtr, this);
  }

  public void reserve(long count) {
    FyuseWrapperJNI.VisualizationMeshFrameDataVec_reserve(this.swigCPtr, this, count);
  }

  public void set(int index, VisualizationMeshFrameData data) {
    FyuseWrapperJNI.VisualizationMeshFrameDataVec_set(this.swigCPtr, this, index, VisualizationMeshFrameData.getCPtr(data), data);
  }

  public long size() {
    return FyuseWrapperJNI.VisualizationMeshFrameDataVec_size(this.swigCPtr, this);
  }
}
