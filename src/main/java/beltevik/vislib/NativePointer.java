/*
 * Holds a native address in a transient field so serialization skips it; getCPtr gives zero for
 * null.
 */
package beltevik.vislib;

public class NativePointer {
  private transient long swigCPtr;

  protected NativePointer() {
    this.swigCPtr = 0L;
  }

  protected NativePointer(long cPtr, boolean cMemOwn) {
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(NativePointer pointer) {
    return pointer == null?0L:pointer.swigCPtr;
  }
}
