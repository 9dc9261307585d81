/*
 * Checks that a fyuse packed into one file by FyuseFileTarget, and a directory holding the bundled
 * asset, both load back through FileFyuseTask with their frames intact. pack encodes six
 * solid-colour frames with PdqFrameWriter into a side file, describes them with an Orientation,
 * wraps both in a LocalFyuse and hands it to FyuseFileTarget. load runs FileFyuseTask against the
 * FyuseStorage singleton and returns the callback at once, so the tests rely on the task reporting
 * before load returns. assertShows decodes each frame through PlaybackState and compares its first
 * luma byte with LUMA; the other test classes reuse pack and read.
 */
package com.beltevik.sdk.viewer.ext.localfyuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltevik.sdk.a.a.flow.PdqFrameWriter;
import com.beltevik.sdk.common.ext.FyuseFrames;
import com.beltevik.sdk.common.ext.FyuseStorage;
import com.beltevik.sdk.common.ext.Orientation;
import com.beltevik.sdk.common.image.Image2;
import com.beltevik.sdk.core.frames.EncodedFrame;
import com.beltevik.sdk.core.frames.FrameData;
import com.beltevik.sdk.viewer.ext.localfyuse.data.source.LocalFyuse;
import com.beltevik.sdk.viewer.ext.localfyuse.filetarget.FyuseFileTarget;
import com.beltevik.sdk.viewer.ext.localfyuse.source.SourceHolder;
import com.beltevik.sdk.viewer.internal.load.data.Loader;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.view.motion.PlaybackState;

import beltevik.vislib.FyuseSize;
import beltevik.vislib.TransformationParameters;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mtnwrw.pdqimg.PDQImage;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalFyuseFileTest {
  /**
   * JUnit makes a fresh folder before each test and deletes it afterwards, so the packed files
   * never outlive a test.
   */
  @Rule public TemporaryFolder temp = new TemporaryFolder();

  /** Luma of the solid colours the asset vvpeqb27a5 holds, one frame each (chroma 128 +/- 60). */
  static final int[] LUMA = {60, 90, 120, 150, 180, 210};

  @Test public void packedFyuseReadsBackWithItsFrames() throws Exception {
    File tween = temp.newFile("tween");
    // Three arbitrary bytes are enough: pack passes the file on as the source's tween data, and
    // the test only checks that the blender then answers a query.
    Files.write(tween.toPath(), new byte[] {1, 2, 3});
    File file = pack(temp.newFile("packed"), tween, 72, 128);

    Fyuse fyuse = read(file);
    // getMaxFrame is a zero-based index, so six frames give 5, and adding 1 gives the count.
    assertEquals(LUMA.length, fyuse.getMaxFrame() + 1);
    assertEquals(LUMA.length, fyuse.getMagic().getNumProcessedFrames());
    assertEquals(128, fyuse.height);
    assertShows(fyuse);
    // the tween data reached the blender
    assertTrue(fyuse.blender.queryBlendingInfoForFrameId(1.5f, new int[1], new float[1],
        new TransformationParameters(), new int[1], new float[1], new TransformationParameters()));
  }

  /**
   * An 8x8 fyuse without tween data keeps the file small, and cutting its last 100 bytes leaves it
   * incomplete.
   */
  @Test public void truncatedFileIsCorrupt() throws Exception {
    File file = pack(temp.newFile("packed"), null, 8, 8);
    try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
      raf.setLength(raf.length() - 100);
    }
    // load is used rather than read, because read asserts that there was no failure; the message
    // must match exactly.
    assertEquals("Corrupt fyuse file.", load(file).failure.getMessage());
  }

  @Test public void defaultAssetReadsAsDirectoryFyuse() throws Exception {
    File dir = temp.newFolder("default");
    try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("vvpeqb27a5")) {
      // The asset is copied under the name fyuse.fyu, and read is then given the folder, not the
      // file.
      Files.copy(in, new File(dir, "fyuse.fyu").toPath());
    }
    assertShows(read(dir));
  }

  /** Decoding each frame gives back its colour. */
  private static void assertShows(Fyuse fyuse) {
    PlaybackState playback = new PlaybackState(fyuse);
    for (int i = 0; i < LUMA.length; i++) {
      PDQImage image = (PDQImage) playback.loadFrame(i).getData();
      // The mask undoes Java's signed bytes: a luma of 210 is stored as -46, and -46 & 0xff is 210
      // again.
      assertEquals(LUMA[i], image.getPlanes()[0].getBuffer().get(0) & 0xff);
    }
  }

  /**
   * Packs a fyuse of solid-colour frames through FyuseFileTarget; the default asset was written by
   * this at 128x72 (landscape, as a camera records) without tween data.
   */
  public static File pack(File out, File tween, int width, int height) throws Exception {
    // All six frames go into one side file named after the output with ".frames" appended.
    File frames = new File(out.getPath() + ".frames");
    PdqFrameWriter writer = new PdqFrameWriter();
    for (int i = 0; i < LUMA.length; i++) {
      FrameData data = new FrameData();
      data.width = width;
      data.height = height;
      // The stride equals the width, so rows carry no padding and the luma plane is exactly width
      // * height bytes.
      data.stride = width;
      data.type = 1;
      // The luma plane plus half as many chroma bytes: at 72x128 that is 9216 + 4608 = 13824
      // bytes, and width * height must be a multiple of 4 so the chroma bytes come in whole pairs.
      data.buffer = ByteBuffer.allocateDirect(width * height * 3 / 2);
      for (int p = 0; p < width * height; p++) {
        data.buffer.put((byte) LUMA[i]);
      }
      while (data.buffer.hasRemaining()) {
        // Chroma pairs are 128 - 60 = 68 or 128 + 60 = 188: frame 0 gets (68, 188), frame 1 gets
        // (188, 68) and frame 3 gets (188, 188), so neighbouring frames differ in colour as well
        // as in luma.
        data.buffer.put((byte) (i % 2 == 0 ? 68 : 188)).put((byte) (i % 3 == 0 ? 188 : 68));
      }
      // Flipping sets the limit to the bytes written and rewinds the position, so the writer reads
      // the frame from its start.
      data.buffer.flip();
      writer.write(data, new EncodedFrame(frames, 0, 0, width, height, 0));
    }
    Orientation orientation = new Orientation();
    orientation.setNumberOfProcessedFrames(LUMA.length);
    // Processed and stabilized counts both equal the frame count; read checks the processed count
    // back.
    orientation.setNumberOfStabilizedFrames(LUMA.length);
    orientation.setProcessedSize(new FyuseSize(width, height));
    orientation.setCameraSize(new FyuseSize(width, height));
    orientation.setGravityY(1);
    // FyuseViewTest sets the direction to -1 to stand for a capture made the other way round.
    orientation.setDirectionX(1);
    LocalFyuse source = new LocalFyuse(DescriptorBuilder.build("solid", orientation),
        orientation, Collections.<Image2>singletonList(new FyuseFrames(frames)));
    source.tweenFile = tween;
    // A one-element array lets the anonymous listener set the flag, because a captured local must
    // be effectively final.
    final boolean[] packed = new boolean[1];
    FyuseFileTarget target = new FyuseFileTarget(out);
    target.listener = new FyuseFileTarget.PackListener() {
      @Override public void onPackComplete() {
        packed[0] = true;
      }

      @Override public void onPackError() {
      }
    };
    target.onResourceReady(source);
    // onPackError leaves the flag false, and so does a pack still unfinished when onResourceReady
    // returns; either way this assertion fails.
    assertTrue(packed[0]);
    return out;
  }

  static Fyuse read(File file) {
    Callback callback = load(file);
    // A failure makes assertEquals print the exception, which shows why the file did not load.
    assertEquals(null, callback.failure);
    return callback.result;
  }

  private static Callback load(File file) {
    Callback callback = new Callback();
    new FileFyuseTask(new SourceHolder(FyuseStorage.getInstance()), file).load(0, callback);
    return callback;
  }

  /**
   * Stores whichever outcome the task reports; both fields stay null if it reports nothing.
   */
  private static final class Callback implements Loader.FetchCallback<Fyuse> {
    Fyuse result;
    Exception failure;

    @Override public void onSuccess(Fyuse fyuse) {
      result = fyuse;
    }

    @Override public void onFailure(Exception e) {
      failure = e;
    }
  }
}
