/*
 * Carries an opaque native pointer that it never frees, and the constructor ignores futureUse, the
 * no-argument form holds 0, and getCPtr maps null to 0.
 */
package beltevik.vislib;

import proguard.KeepNative;

@KeepNative
public class SWIGTYPE_p_IntermediateStabilizationDataStorage {
  private transient long swigCPtr;

  protected SWIGTYPE_p_IntermediateStabilizationDataStorage(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_IntermediateStabilizationDataStorage() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_IntermediateStabilizationDataStorage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
