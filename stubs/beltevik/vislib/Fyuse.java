/*
 * Stand-in for the native vision library vislib_jni (the maker's, not served): a fyuse held in
 * native memory.
 */
package beltevik.vislib;

public class Fyuse {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Fyuse(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Fyuse obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
