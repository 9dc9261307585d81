/*
 * Exposes native rolling shutter compensation calls, and its only Java state is ptr, a handle the
 * constructor sets to 0 and that no Java code here uses afterwards.
 */
package beltevik.vislib;

import java.nio.FloatBuffer;

/**
 * Rolling shutter compensating computer vision operations in Java.
 */
public class RollingShutterCompensation {

  private long ptr;

  public RollingShutterCompensation() {
    ptr = 0;
  }

  public native boolean init(int width, int height, double cameraRatioX, double cameraRatioY);
  public native void deinit();

  public native boolean isInitialized();

  public native void gridVertices(FloatBuffer buffer, double time);

  public native int numberOfGridVertices();

  public native void modelViewProjectionMatrix(FloatBuffer matrix);
}
