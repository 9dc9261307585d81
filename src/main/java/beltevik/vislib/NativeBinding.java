/*
 * Keeps a native address in a long; getCPtr yields it, or zero when the binding is null.
 */
package beltevik.vislib;

public class NativeBinding {
  private long swigCPtr;

  protected NativeBinding() {
    this.swigCPtr = 0L;
  }

  protected NativeBinding(long cPtr, boolean cMemOwn) {
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(NativeBinding binding) {
    return binding == null?0L:binding.swigCPtr;
  }
}
