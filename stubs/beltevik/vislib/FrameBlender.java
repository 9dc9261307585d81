/*
 * Stand-in for the native vision library vislib_jni (the maker's, not served): blends neighbouring
 * frames from the tween data of a fyuse. The stand-in reads no tween data: once a readable tween
 * file is given it blends the two frames around the fractional frame by their distance,
 * untransformed. Its native methods are the C stand-in in stubs/native/vislib_jni.c; plain values,
 * no vision.
 */
package beltevik.vislib;

public class FrameBlender {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected FrameBlender(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FrameBlender obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public FrameBlender() {
    this(FyuseWrapperJNI.new_FrameBlender(), true);
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FyuseWrapperJNI.delete_FrameBlender(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setSizes(int cameraWidth, int cameraHeight, int width, int height, int level) {
    FyuseWrapperJNI.FrameBlender_setSizes(swigCPtr, this, cameraWidth, cameraHeight, width, height, level);
  }

  public boolean setTweeningFileAndSizes(String tweenFile, int cameraWidth, int cameraHeight, int width,
      int height, int level) {
    return FyuseWrapperJNI.FrameBlender_setTweeningFileAndSizes(swigCPtr, this, tweenFile, cameraWidth,
        cameraHeight, width, height, level);
  }

  public void setIndexingOffset(int offset) {
    FyuseWrapperJNI.FrameBlender_setIndexingOffset(swigCPtr, this, offset);
  }

  public void setLoopClosed(boolean loopClosed, int startFrame, int endFrame) {
    FyuseWrapperJNI.FrameBlender_setLoopClosed(swigCPtr, this, loopClosed, startFrame, endFrame);
  }

  public boolean queryBlendingInfoForFrameId(float frame, int[] frameA, float[] weightA,
      TransformationParameters transA, int[] frameB, float[] weightB, TransformationParameters transB) {
    return FyuseWrapperJNI.FrameBlender_queryBlendingInfoForFrameId(swigCPtr, this, frame, frameA, weightA,
        TransformationParameters.getCPtr(transA), transA, frameB, weightB,
        TransformationParameters.getCPtr(transB), transB);
  }
}
