/*
 * Wraps a native mesh storage object and gives access to its frames vector through FyuseWrapperJNI
 * getter and setter calls, freeing the storage in delete only when owned.
 */
package beltevik.vislib;

import proguard.KeepNative;

@KeepNative
public class VisualizationMeshStorage {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public VisualizationMeshStorage() {
    this(FyuseWrapperJNI.new_VisualizationMeshStorage(), true);
  }

  protected VisualizationMeshStorage(long cPtr, boolean cMemOwn) {
    this.swigCMemOwn = cMemOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(VisualizationMeshStorage storage) {
    return storage == null?0L:storage.swigCPtr;
  }

  public synchronized void delete() {
    if(this.swigCPtr != 0L) {
      if(this.swigCMemOwn) {
        this.swigCMemOwn = false;
        FyuseWrapperJNI.delete_VisualizationMeshStorage(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }

  }

  @Override
  protected void finalize() {
    this.delete();
  }

  public VisualizationMeshFrameDataVec getFrames() {
    // A zero address yields null; otherwise a fresh non-owning vector wrapper is built, so
    // deleting it leaves the storage's frames in place.
    long framesPtr = FyuseWrapperJNI.VisualizationMeshStorage_frames_get(this.swigCPtr, this);
    return framesPtr == 0L?null:new VisualizationMeshFrameDataVec(framesPtr, false);
  }

  public void setFrames(VisualizationMeshFrameDataVec frames) {
    // A null frames argument is passed as address zero.
    FyuseWrapperJNI.VisualizationMeshStorage_frames_set(this.swigCPtr, this, VisualizationMeshFrameDataVec.getCPtr(frames), frames);
  }
}
