package com.beltevik.sdk.common.ext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
    assertTrue(logic.initialize(new FyuseRecordingLogic.Settings(), new FyuseRecordingLogic.SensorSynchronizationSettings()));

    // a 2x1 red and blue frame from a sensor turned three quarters clockwise: upright, blue is on top
    ByteBuffer pixels = ByteBuffer.allocateDirect(8).put(new byte[] {-1, 0, 0, -1, 0, 0, -1, -1});
    FyuseCameraFrame frame = new FyuseCameraFrame();
    frame.setCameraSensorOrientation(8);
    frame.setImage(1000L, pixels, 2, 1);
    assertEquals(1, frame.getImageWidth());
    assertEquals(2, frame.getImageHeight());
    byte[] upright = new byte[8];
    frame.getRGBAImage().get(upright);
    assertArrayEquals(new byte[] {0, 0, -1, -1, -1, 0, 0, -1}, upright);

    assertEquals(FyuseRecordingLogic.ProcessFrameResult.Status.SUCCESS, logic.processFrame(frame.getNativeImage()).status);
    SensorEvent gravity = new SensorEvent();
    gravity.type = SensorEvent.Type.GRAVITY;
    gravity.data = new double[] {0, 9.81, 0};
    assertEquals(FyuseRecordingLogic.ProcessIMUResult.Status.SUCCESS, logic.processIMU(gravity).status);
    assertEquals(1000L, frame.getTimestamp());

    // the last unlock hands the frame back to the pool
    frame.lock();
    frame.unlock();
    assertNull(frame.getNativeImage());
    assertEquals(FyuseRecordingLogic.StopRecordingStatus.SUCCESS, logic.stopRecording());
    logic.deinitialize();
    assertFalse(logic.isInitialized());
  }
}
