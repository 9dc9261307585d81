/*
 * Stand-in for the native vision library vislib_jni (the maker's, not served): the information on
 * one frame of a fyuse, held in native memory.
 */
package beltevik.vislib;

public class FyuseFrameInformation {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected FyuseFrameInformation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FyuseFrameInformation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
