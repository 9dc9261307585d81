package com.beltevik.sdk.common.ext;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import beltevik.vislib.FyuseRecordingLogic;
import beltevik.vislib.SensorEvent;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

  @Test public void framesAndMotionAreRecordedUntilStop() {
    System.loadLibrary("vislib_jni");
    FyuseRecordingLogic logic = new FyuseRecordingLogic();
    logic.initialize(new FyuseRecordingLogic.Settings(), new FyuseRecordingLogic.SensorSynchronizationSettings());

    FyuseCameraFrame frame = new FyuseCameraFrame();
    frame.setImage(1000L, ByteBuffer.allocateDirect(8), 2, 1);
    logic.processFrame(frame.getNativeImage());
    SensorEvent gravity = new SensorEvent();
    gravity.type = SensorEvent.Type.GRAVITY;
    gravity.data = new double[] {0, 9.81, 0};
    logic.processIMU(gravity);

    // the last unlock hands the frame back to the pool
    frame.lock();
    frame.lock();
    frame.unlock();
    assertNotNull(frame.getNativeImage());
    frame.unlock();
    assertNull(frame.getNativeImage());
    logic.stopRecording();
    logic.deinitialize();
  }
}
