/*
 * Opaque holder for a native pointer that offers no way to free it. The constructor stores the
 * pointer, and getCPtr returns it, or 0 for null.
 */
package com.beltevik.sdk.ar.impl;

import proguard.KeepNative;

@KeepNative
public class SWIGTYPE_p_std__shared_ptrT_beltevik__IMUSource_t {
  private transient long swigCPtr;

  /**
   * The futureUse flag has no effect.
   */
  protected SWIGTYPE_p_std__shared_ptrT_beltevik__IMUSource_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__shared_ptrT_beltevik__IMUSource_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_std__shared_ptrT_beltevik__IMUSource_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
