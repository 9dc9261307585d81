/*
 * Stand-in for the native vision library vislib_jni (the maker's, not served): maps tilt and swipe
 * to a frame position. The stand-in maps the tilt of gravity towards x (-90 to 90 degrees)
 * linearly across the frames, and a swipe to itself. Its native methods are the C stand-in in
 * stubs/native/vislib_jni.c; plain values, no vision.
 */
package beltevik.vislib;

public class DisplayMapWrapper {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected DisplayMapWrapper(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DisplayMapWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FyuseWrapperJNI.delete_DisplayMapWrapper(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DisplayMapWrapper(double directionX, double directionY, double curvature, int numberOfStabilizedFrames,
      int offset, boolean fromFrontCamera, float rotationDegree) {
    this(FyuseWrapperJNI.new_DisplayMapWrapper(directionX, directionY, curvature, numberOfStabilizedFrames,
        offset, fromFrontCamera, rotationDegree), true);
  }

  public double getLocationFromSwipe(double offset, double velocity) {
    return FyuseWrapperJNI.DisplayMapWrapper_getLocationFromSwipe(swigCPtr, this, offset, velocity);
  }

  public double getLocationFromAcceleration(double x, double y, double z, int style) {
    return FyuseWrapperJNI.DisplayMapWrapper_getLocationFromAcceleration(swigCPtr, this, x, y, z, style);
  }
}
