/*
 * Plain mutable record of one joint's position, name and visibility and depth flags, filled in by
 * Skeleton.
 */
package com.beltevik.sdk.ar.impl;

import proguard.KeepNative;

@KeepNative
public class SkeletonJoint {
  public double[] position = new double[3];
  public String name;
  public boolean visible;
  public boolean inferred;
  public boolean hasValidDepth;
}
