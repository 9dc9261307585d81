/*
 * Drives the native recording logic with one camera frame and one gravity reading, then checks
 * that the frame's lock count keeps its native image until the last unlock. A second test checks
 * how FyuseCameraFrame turns a sensor-rotated buffer into upright RGBA pixels, and that a
 * texture-only frame gives a bitmap of the texture's size.
 */
package com.beltevik.sdk.common.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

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
    // initialize must come before processFrame and processIMU; the test ends with stopRecording
    // and then deinitialize.
    logic.initialize(new FyuseRecordingLogic.Settings(), new FyuseRecordingLogic.SensorSynchronizationSettings());

    FyuseCameraFrame frame = new FyuseCameraFrame();
    // 8 bytes hold 2x1 pixels at 4 bytes each, with timestamp 1000.
    frame.setImage(1000L, ByteBuffer.allocateDirect(8), 2, 1);
    logic.processFrame(frame.getNativeImage());
    SensorEvent gravity = new SensorEvent();
    gravity.type = SensorEvent.Type.GRAVITY;
    gravity.data = new double[] {0, 9.81, 0};
    logic.processIMU(gravity);

    // the last unlock hands the frame back to the pool
    frame.lock();
    // Two locks need two unlocks: after the first unlock the native image is still there, and only
    // the second releases it.
    frame.lock();
    frame.unlock();
    assertNotNull(frame.getNativeImage());
    frame.unlock();
    assertNull(frame.getNativeImage());
    logic.stopRecording();
    logic.deinitialize();
  }

  @Test public void aTurnedCameraImageAndATextureFrameGiveTheirPixels() {
    // a 2x1 image from a sensor turned a quarter is 1x2 upright, its pixels in turn
    FyuseCameraFrame frame = new FyuseCameraFrame();
    frame.setCameraSensorOrientation(6);
    // ByteBuffer writes big-endian by default, so the first pixel's bytes are 01 02 03 04 and the
    // second's are 05 06 07 08.
    ByteBuffer image = ByteBuffer.allocateDirect(8).putInt(0x01020304).putInt(0x05060708);
    frame.setImage(1000L, image, 2, 1);
    // Asking for 1 wide by 2 high puts one pixel on each row, so the two source pixels come out in
    // their original order at byte offsets 0 and 4.
    ByteBuffer upright = frame.getRGBAImage(1, 2);
    assertEquals(0x01020304, upright.getInt(0));
    assertEquals(0x05060708, upright.getInt(4));

    // a frame that is only a texture has the texture's size
    FyuseCameraFrame texture = new FyuseCameraFrame();
    // The 4 and 2 given here are the values the bitmap must report as its width and height.
    texture.setTexture(2000L, 7, 4, 2, false);
    Bitmap bitmap = texture.asBitmap();
    assertEquals(4, bitmap.getWidth());
    assertEquals(2, bitmap.getHeight());
  }
}
