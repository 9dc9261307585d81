/*
 * Robolectric tests that load the native library and check two things: each engine factory hands
 * out one engine until it is deleted, and a native detection's id, joints and head orientation are
 * copied into Skeleton and ARObject.
 */
package com.beltevik.sdk.ar.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AREngineTest {

  @Test public void factoriesCreateAndReleaseEngines() {
    // The native library is loaded before any native-backed class is touched; a repeated load in
    // the same process does nothing.
    System.loadLibrary("vislib_jni");
    for (AREngineFactory factory : new AREngineFactory[] {new ARCarEngineFactory(null, "models"),
        new ARSkeletonEngineFactory(null, "models", "skeleton.conf", "instructions")}) {
      factory.init();
      ARAndroidEngine engine = factory.getEngine();
      // While the factory is alive, repeated calls return the very same engine.
      assertSame(engine, factory.getEngine());
      factory.delete();
      // a deleted factory drops its engine
      assertNotSame(engine, factory.getEngine());
    }
  }

  @Test public void detectionIsCopiedIntoASkeleton() {
    System.loadLibrary("vislib_jni");
    DetectionWrapper detection = new DetectionWrapper(1, true);
    Skeleton skeleton = new Skeleton(detection);
    assertEquals(detection.getId(), new ARObject(detection).trackId);
    SkeletonWrapper joints = detection.getSkeleton();
    assertEquals(joints.size(), skeleton.joints.length);
    // extended is true exactly when the native skeleton has more than 16 joints.
    assertEquals(joints.size() > 16, skeleton.extended);
    // Positions are doubles compared within 1e-9, so one sampled joint checks that coordinates are
    // copied without change.
    assertArrayEquals(joints.get(9).getPosition(), skeleton.joints[9].position, 1e-9);
    assertArrayEquals(detection.getHeadOrientation(), skeleton.headOrientation, 1e-9);
    // The detection holds native memory, so it is deleted explicitly once the test is done.
    detection.delete();
  }
}
