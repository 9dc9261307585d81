/*
 * Carries a native address as a long; getCPtr returns it, with zero standing for null.
 */
package beltevik.vislib;

public class NativeRef {
  private long swigCPtr;

  protected NativeRef() {
    this.swigCPtr = 0L;
  }

  protected NativeRef(long cPtr, boolean cMemOwn) {
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(NativeRef ref) {
    return ref == null?0L:ref.swigCPtr;
  }
}
