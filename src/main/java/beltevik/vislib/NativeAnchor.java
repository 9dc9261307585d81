/*
 * Holds a native address as a long; getCPtr returns it, or zero for a null anchor.
 */
package beltevik.vislib;

public class NativeAnchor {
  private long swigCPtr;

  protected NativeAnchor() {
    this.swigCPtr = 0L;
  }

  protected NativeAnchor(long cPtr, boolean cMemOwn) {
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(NativeAnchor anchor) {
    return anchor == null?0L:anchor.swigCPtr;
  }
}
