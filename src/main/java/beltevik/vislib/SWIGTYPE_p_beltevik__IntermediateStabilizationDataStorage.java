/*
 * Holds a native storage pointer without owning it, and futureUse is unused, the protected
 * no-argument form stores 0, and a null wrapper yields handle 0.
 */
package beltevik.vislib;

public class SWIGTYPE_p_beltevik__IntermediateStabilizationDataStorage {
  private transient long swigCPtr;
  
  protected SWIGTYPE_p_beltevik__IntermediateStabilizationDataStorage(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_beltevik__IntermediateStabilizationDataStorage() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_beltevik__IntermediateStabilizationDataStorage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
