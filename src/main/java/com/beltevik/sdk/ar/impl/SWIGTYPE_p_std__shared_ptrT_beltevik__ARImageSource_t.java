/*
 * Opaque holder for a native pointer with no delete or finalize. The pointer is stored once at
 * construction and read back through getCPtr.
 */
package com.beltevik.sdk.ar.impl;

import proguard.KeepNative;

@KeepNative
public class SWIGTYPE_p_std__shared_ptrT_beltevik__ARImageSource_t {
  private transient long swigCPtr;

  /**
   * The futureUse argument is ignored.
   */
  protected SWIGTYPE_p_std__shared_ptrT_beltevik__ARImageSource_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__shared_ptrT_beltevik__ARImageSource_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_std__shared_ptrT_beltevik__ARImageSource_t obj) {
    // A null holder yields 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
