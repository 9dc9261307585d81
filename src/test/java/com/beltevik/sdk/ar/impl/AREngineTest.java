package com.beltevik.sdk.ar.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AREngineTest {

  @Test public void factoriesCreateAndReleaseEngines() {
    System.loadLibrary("vislib_jni");
    for (AREngineFactory factory : new AREngineFactory[] {new ARCarEngineFactory(null, "models"),
        new ARSkeletonEngineFactory(null, "models", "skeleton.conf", "instructions")}) {
      factory.init();
      ARAndroidEngine engine = factory.getEngine();
      assertSame(engine, factory.getEngine());
      factory.delete();
      // a deleted factory drops its engine
      assertNotSame(engine, factory.getEngine());
    }
    AREngineGLHelper gl = new AREngineGLHelper();
    gl.initialize();
    gl.releaseResources();
    gl.delete();
  }

  @Test public void detectionIsCopiedIntoASkeleton() {
    System.loadLibrary("vislib_jni");
    DetectionWrapper detection = new DetectionWrapper(1, true);
    Skeleton skeleton = new Skeleton(detection);
    assertEquals(1, new ARObject(detection).trackId);
    detection.delete();

    assertEquals(20, skeleton.joints.length);
    assertTrue(skeleton.extended);
    assertEquals("REar", skeleton.joints[19].name);
    assertEquals(0.6, skeleton.joints[9].position[1], 1e-9);
    assertEquals(1.0, skeleton.headOrientation[3], 1e-9);
    assertFalse(skeleton.hasFace);
  }
}
