/*
 * Stand-in for the native vision library vislib_jni (the maker's, not served): the mesh data of
 * one frame, held in native memory.
 */
package beltevik.vislib;

public class VisualizationMeshFrameData {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected VisualizationMeshFrameData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VisualizationMeshFrameData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
