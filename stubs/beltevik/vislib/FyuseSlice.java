/*
 * Stand-in for the native vision library vislib_jni (the maker's, not served): one slice of a
 * fyuse, held in native memory.
 */
package beltevik.vislib;

public class FyuseSlice {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected FyuseSlice(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FyuseSlice obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
