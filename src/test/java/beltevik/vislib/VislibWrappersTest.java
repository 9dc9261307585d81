package beltevik.vislib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VislibWrappersTest {
  @Rule public TemporaryFolder temp = new TemporaryFolder();

  @Test public void wrappersRunOnTheNativeLibrary() throws Exception {
    System.loadLibrary("vislib_jni");
    SwipeDataWrapper swipe = new SwipeDataWrapper();
    swipe.setId2("vvpeqb27a5");
    swipe.setType2("swipe");
    File data = temp.newFile("swipe.dat");
    assertTrue(swipe.saveData(data.getPath()));
    assertEquals("id=vvpeqb27a5\ndeviceId=\ntype=swipe\n", new String(Files.readAllBytes(data.toPath()), "UTF-8"));
    swipe.release();

    VisualTaggingWrapper tagging = new VisualTaggingWrapper();
    assertTrue(tagging.loadData(null, temp.getRoot().getPath(), 8, 8));
    tagging.setSeedForFrame(0, 0.25f, 0.75f);
    assertTrue(tagging.process());
    float[] xs = new float[1];
    float[] ys = new float[1];
    assertTrue(tagging.queryTagLocationForIntergetFrame(3, xs, ys));
    assertEquals(0.75f, ys[0], 0f);
    tagging.delete();

    RollingShutterCompensation compensation = new RollingShutterCompensation();
    assertTrue(compensation.init(640, 480, 1, 1));
    FloatBuffer grid = ByteBuffer.allocateDirect(4 * 2 * compensation.numberOfGridVertices())
        .order(ByteOrder.nativeOrder()).asFloatBuffer();
    compensation.gridVertices(grid, 0);
    assertEquals(1f, grid.get(7), 0f);
    compensation.deinit();

    new ImuDataWrapper().loadFromFile(data.getPath());
  }
}
