/*
 * Stand-in for the native vision library vislib_jni (the maker's, not served): the JNI class of
 * its fyuse module. Its native methods are the C stand-in in stubs/native/vislib_jni.c; plain
 * values, no vision.
 */
package beltevik.vislib;

public class FyuseWrapperJNI {

  static {
    System.loadLibrary("vislib_jni");
  }

  public static final native long new_FyuseFrameInformationVec__SWIG_0();
  public static final native long new_FyuseFrameInformationVec__SWIG_1(long n);
  public static final native long FyuseFrameInformationVec_size(long self, FyuseFrameInformationVec selfRef);
  public static final native long FyuseFrameInformationVec_capacity(long self, FyuseFrameInformationVec selfRef);
  public static final native void FyuseFrameInformationVec_reserve(long self, FyuseFrameInformationVec selfRef, long n);
  public static final native boolean FyuseFrameInformationVec_isEmpty(long self, FyuseFrameInformationVec selfRef);
  public static final native void FyuseFrameInformationVec_clear(long self, FyuseFrameInformationVec selfRef);
  public static final native void FyuseFrameInformationVec_add(long self, FyuseFrameInformationVec selfRef, long x, FyuseFrameInformation xRef);
  public static final native long FyuseFrameInformationVec_get(long self, FyuseFrameInformationVec selfRef, int i);
  public static final native void FyuseFrameInformationVec_set(long self, FyuseFrameInformationVec selfRef, int i, long x, FyuseFrameInformation xRef);
  public static final native void delete_FyuseFrameInformationVec(long self);

  public static final native long new_FyuseSliceVec__SWIG_0();
  public static final native long new_FyuseSliceVec__SWIG_1(long n);
  public static final native long FyuseSliceVec_size(long self, FyuseSliceVec selfRef);
  public static final native long FyuseSliceVec_capacity(long self, FyuseSliceVec selfRef);
  public static final native void FyuseSliceVec_reserve(long self, FyuseSliceVec selfRef, long n);
  public static final native boolean FyuseSliceVec_isEmpty(long self, FyuseSliceVec selfRef);
  public static final native void FyuseSliceVec_clear(long self, FyuseSliceVec selfRef);
  public static final native void FyuseSliceVec_add(long self, FyuseSliceVec selfRef, long x, FyuseSlice xRef);
  public static final native long FyuseSliceVec_get(long self, FyuseSliceVec selfRef, int i);
  public static final native void FyuseSliceVec_set(long self, FyuseSliceVec selfRef, int i, long x, FyuseSlice xRef);
  public static final native void delete_FyuseSliceVec(long self);

  public static final native long new_TransformationParametersVec__SWIG_0();
  public static final native long new_TransformationParametersVec__SWIG_1(long n);
  public static final native long TransformationParametersVec_size(long self, TransformationParametersVec selfRef);
  public static final native long TransformationParametersVec_capacity(long self, TransformationParametersVec selfRef);
  public static final native void TransformationParametersVec_reserve(long self, TransformationParametersVec selfRef, long n);
  public static final native boolean TransformationParametersVec_isEmpty(long self, TransformationParametersVec selfRef);
  public static final native void TransformationParametersVec_clear(long self, TransformationParametersVec selfRef);
  public static final native void TransformationParametersVec_add(long self, TransformationParametersVec selfRef, long x);
  public static final native long TransformationParametersVec_get(long self, TransformationParametersVec selfRef, int i);
  public static final native void TransformationParametersVec_set(long self, TransformationParametersVec selfRef, int i, long x, TransformationParameters xRef);
  public static final native void delete_TransformationParametersVec(long self);

  public static final native long new_VisualizationMeshFrameDataVec__SWIG_0();
  public static final native long new_VisualizationMeshFrameDataVec__SWIG_1(long n);
  public static final native long VisualizationMeshFrameDataVec_size(long self, VisualizationMeshFrameDataVec selfRef);
  public static final native long VisualizationMeshFrameDataVec_capacity(long self, VisualizationMeshFrameDataVec selfRef);
  public static final native void VisualizationMeshFrameDataVec_reserve(long self, VisualizationMeshFrameDataVec selfRef, long n);
  public static final native boolean VisualizationMeshFrameDataVec_isEmpty(long self, VisualizationMeshFrameDataVec selfRef);
  public static final native void VisualizationMeshFrameDataVec_clear(long self, VisualizationMeshFrameDataVec selfRef);
  public static final native void VisualizationMeshFrameDataVec_add(long self, VisualizationMeshFrameDataVec selfRef, long x, VisualizationMeshFrameData xRef);
  public static final native long VisualizationMeshFrameDataVec_get(long self, VisualizationMeshFrameDataVec selfRef, int i);
  public static final native void VisualizationMeshFrameDataVec_set(long self, VisualizationMeshFrameDataVec selfRef, int i, long x, VisualizationMeshFrameData xRef);
  public static final native void delete_VisualizationMeshFrameDataVec(long self);

  public static final native long new_IntPair__SWIG_0();
  public static final native long new_IntPair__SWIG_1(int first, int second);
  public static final native long new_IntPair__SWIG_2(long other, IntPair otherRef);
  public static final native void IntPair_first_set(long self, IntPair selfRef, int value);
  public static final native int IntPair_first_get(long self, IntPair selfRef);
  public static final native void IntPair_second_set(long self, IntPair selfRef, int value);
  public static final native int IntPair_second_get(long self, IntPair selfRef);
  public static final native void delete_IntPair(long self);

  public static final native long new_VisualizationMeshStorage();
  public static final native long VisualizationMeshStorage_frames_get(long self, VisualizationMeshStorage selfRef);
  public static final native void VisualizationMeshStorage_frames_set(long self, VisualizationMeshStorage selfRef, long frames, VisualizationMeshFrameDataVec framesRef);
  public static final native void delete_VisualizationMeshStorage(long self);

  public static final native long new_FrameBlender();
  public static final native void delete_FrameBlender(long self);
  public static final native void FrameBlender_setSizes(long self, FrameBlender selfRef, int cameraWidth, int cameraHeight, int width, int height, int level);
  public static final native boolean FrameBlender_setTweeningFileAndSizes(long self, FrameBlender selfRef, String tweenFile, int cameraWidth, int cameraHeight, int width, int height, int level);
  public static final native void FrameBlender_setIndexingOffset(long self, FrameBlender selfRef, int offset);
  public static final native void FrameBlender_setLoopClosed(long self, FrameBlender selfRef, boolean loopClosed, int startFrame, int endFrame);
  public static final native boolean FrameBlender_queryBlendingInfoForFrameId(long self, FrameBlender selfRef, float frame, int[] frameA, float[] weightA, long transA, TransformationParameters transARef, int[] frameB, float[] weightB, long transB, TransformationParameters transBRef);

  public static final native long new_DisplayMapWrapper(double directionX, double directionY, double curvature, int numberOfStabilizedFrames, int offset, boolean fromFrontCamera, float rotationDegree);
  public static final native void delete_DisplayMapWrapper(long self);
  public static final native double DisplayMapWrapper_getLocationFromSwipe(long self, DisplayMapWrapper selfRef, double offset, double velocity);
  public static final native double DisplayMapWrapper_getLocationFromAcceleration(long self, DisplayMapWrapper selfRef, double x, double y, double z, int style);
}
