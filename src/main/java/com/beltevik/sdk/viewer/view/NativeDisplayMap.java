/*
 * Forwards frame-position queries to a native DisplayMapWrapper from vislib_jni. applyMotion must
 * be called first, because it creates the wrapper; each later call replaces it.
 * getLocationFromSwipe and interpolate both delegate to whichever wrapper is current.
 */
package com.beltevik.sdk.viewer.view;

import com.beltevik.sdk.viewer.internal.FrameSampler;

import beltevik.vislib.DisplayMapWrapper;

import proguard.KeepNative;

@KeepNative
public class NativeDisplayMap implements FrameSampler {

  static {
    System.loadLibrary("vislib_jni");
  }

  private DisplayMapWrapper displayMapWrapper;

  public double getLocationFromSwipe(double offset, double velocity) {
    return this.displayMapWrapper.getLocationFromSwipe(offset, velocity);
  }

  @Override
  public double interpolate(double x, double y, double z, int style) {
    // interpolate passes the x, y, z values and the style straight through to the wrapper's
    // acceleration-based lookup.
    return this.displayMapWrapper.getLocationFromAcceleration(x, y, z, style);
  }

  @Override
  public void applyMotion(double directionX, double directionY, double curvature
      , int numberOfStabilizedFrames, int offset, boolean fromFrontCamera, float rotationDegree) {
    this.displayMapWrapper = new DisplayMapWrapper(directionX, directionY, curvature
        , numberOfStabilizedFrames, offset, fromFrontCamera, rotationDegree);
  }

}
