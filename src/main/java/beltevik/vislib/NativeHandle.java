/*
 * Stores a native address in a transient long, which Java serialization skips; getCPtr returns
 * zero for null.
 */
package beltevik.vislib;

public class NativeHandle {
  private transient long swigCPtr;

  protected NativeHandle() {
    this.swigCPtr = 0L;
  }

  protected NativeHandle(long cPtr, boolean cMemOwn) {
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(NativeHandle handle) {
    return handle == null?0L:handle.swigCPtr;
  }
}
