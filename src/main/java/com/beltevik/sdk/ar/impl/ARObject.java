/*
 * Plain holder for a detection's track id and bounding box, copied out of a DetectionWrapper.
 */
package com.beltevik.sdk.ar.impl;

import proguard.KeepNative;

@KeepNative
public class ARObject {

  public ARObject() {

  }

  public ARObject(DetectionWrapper d) {
    trackId = d.getId();
    // This replaces the default four-element array with the array the native getter returns.
    boundingBox = d.getBBox();
  }

  public int trackId;
  public float boundingBox[] = new float[4];

}
