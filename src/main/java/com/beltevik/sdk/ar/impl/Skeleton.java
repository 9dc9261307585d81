/*
 * Builds a plain Java snapshot of a DetectionWrapper, so callers can read fields instead of making
 * native calls. Track id and bounding box are always copied. When the detection has a skeleton,
 * each joint is copied into a SkeletonJoint named by index from jointNames, along with pose names,
 * orientations and torso lengths. Face landmarks are copied in a separate, independent branch that
 * also sets hasFace. Any part that is absent leaves its field at the default.
 */
package com.beltevik.sdk.ar.impl;

import android.util.Log;

import proguard.KeepNative;

@KeepNative
public class Skeleton
{
  public Skeleton() {
    
  }
  
  /**
   * Reads exactly four entries, so a shorter array throws. The square root does not change the
   * sign test: only an all-zero quaternion returns false.
   */
  private boolean normGreaterThanZero(double[] quat) {
    double norm = 0;
    norm += quat[0]*quat[0];
    norm += quat[1]*quat[1];
    norm += quat[2]*quat[2];
    norm += quat[3]*quat[3];
    norm = Math.sqrt(norm);
    return (norm > 0);
  }

  public Skeleton(DetectionWrapper detection) {
    trackId = detection.getId();
    boundingBox = detection.getBBox();
    if (VERBOSE) Log.i(TAG, "checking for skeleton");
    if (detection.hasSkeleton()) {
      if (VERBOSE) Log.i(TAG, "skeleton found");
      poseNames = detection.getDetectedPoses();
      SkeletonWrapper sw = detection.getSkeleton();
      // The joint count must not exceed the twenty entries in jointNames, or the name lookup in
      // the loop throws.
      joints = new SkeletonJoint[sw.size()];
      if (VERBOSE) Log.i(TAG, "skeleton has "+sw.size()+" joints");
      for( int i=0; i < sw.size(); ++i ) {
        SkeletonJointWrapper jw = sw.get(i);
        joints[i] = new SkeletonJoint();
        joints[i].position = jw.getPosition();
        joints[i].inferred = jw.isInferred();
        joints[i].visible = jw.isValid();
        joints[i].hasValidDepth = jw.hasValidDepth();
        joints[i].name = jointNames[i];
      }
      // A skeleton counts as extended only with more than 16 joints. For example, 20 joints, which
      // reach the eye and ear names, sets it; 16 does not.
      extended = (sw.size() > 16);
      torsoOrientation = detection.getTorsoOrientation();
      // Head orientation is taken only for extended skeletons with a nonzero quaternion; otherwise
      // the zero four-element default stays. The native getter runs twice, once to test and once
      // to store.
      if (extended && normGreaterThanZero(detection.getHeadOrientation())) {
        headOrientation = detection.getHeadOrientation();
      }
      torso2DLength = detection.getTorso2DLength();
      torso3DLength = detection.getTorso3DLength();
    }

    if (detection.hasFaceLandmarks()) {
      SkeletonWrapper sw = detection.getFaceLandmarks();
      faceLandmarks = new SkeletonJoint[sw.size()];
      for( int i=0; i < sw.size(); ++i ) {
        SkeletonJointWrapper jw = sw.get(i);
        faceLandmarks[i] = new SkeletonJoint();
        faceLandmarks[i].position = jw.getPosition();
        faceLandmarks[i].inferred = jw.isInferred();
        faceLandmarks[i].visible = jw.isValid();
        faceLandmarks[i].hasValidDepth = jw.hasValidDepth();
        // Landmarks reuse the joint name table, so their names do not describe face points;
        // landmarks past its twenty names get none.
        faceLandmarks[i].name = i < jointNames.length ? jointNames[i] : null;
      }
      hasFace = true;
      // A zero quaternion leaves accurateHeadOrientation at its zero default.
      if (normGreaterThanZero(detection.getAccurateHeadOrientation())) {
        accurateHeadOrientation = detection.getAccurateHeadOrientation();
      }
    }
  }

  public SkeletonJoint[] joints;
  public SkeletonJoint[] faceLandmarks;
  public String[]      poseNames;
  public float boundingBox[] = new float[4];
  public int trackId;
  public boolean extended;
  /**
   * Names are assigned by position, so entry i names joint i.
   */
  public final String jointNames[] = {
      "RAnk", "RKne", "RHip", "LHip", "LKne", "LAnk",
      "Pelv", "Thrx", "Neck", "Head",
      "RWri", "RElb", "RSho", "LSho", "LElb", "LWri",
      "LEye", "REye", "LEar", "REar"
  };
  public double torso2DLength;
  public double torso3DLength;
  public double[] torsoOrientation = new double[3];
  public double[] headOrientation = new double[4];
  public double[] accurateHeadOrientation = new double[4];
  public boolean hasFace = false;

  /**
   * When false, the Log.i calls in the constructor are skipped.
   */
  private static boolean VERBOSE = false;
  private static final String TAG = "Skeleton";
}
