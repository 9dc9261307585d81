/*
 * Runs FyuseViewer requests against a local ContentServer on port 8642 with CodecStandIn
 * installed, loading fyuses by id or from a packed file into a ShownView. The await helper polls a
 * condition while idling the main looper, so work posted to the main thread runs during the wait.
 * ShownView reports whichever Fyuse it shows and the last progress it was given; Ended records how
 * the request listener finished. assertFrames decodes every frame through PlaybackState and
 * compares the first luma byte with the expected value.
 */
package com.beltevik.sdk.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.beltevik.sdk.common.Magic;
import com.beltevik.sdk.viewer.ext.localfyuse.filetarget.FyuseFileTarget;
import com.beltevik.sdk.viewer.internal.FyuseDescriptorParser;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.view.FyuseView;
import com.beltevik.sdk.viewer.view.motion.PlaybackState;

import contentserver.CodecStandIn;
import contentserver.ContentServer;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mtnwrw.pdqimg.PDQImage;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FyuseViewerTest {
  @Rule public TemporaryFolder temp = new TemporaryFolder();

  private final Context context = RuntimeEnvironment.getApplication();
  private ContentServer server;

  @Before public void startServer() throws Exception {
    // A new server is started before each test and stopped after it, so each test has a server of
    // its own.
    server = ContentServer.start(8642);
    CodecStandIn.install(server);
  }

  @After public void stopServer() {
    server.stop();
  }

  @Test public void remoteFyuseLoadsByIdWithItsFramesAndTweenFile() throws Exception {
    ShownView view = new ShownView(context);
    // attached, so that the progress posted to the view runs
    Robolectric.setupActivity(Activity.class).setContentView(view);
    Ended ended = show("lwp001", view);
    // The listener's ready flag alone is not enough; the test also waits for the shown fyuse to be
    // ready and for progress to reach 100.
    await(() -> ended.ready && view.shown().isReady() && view.progress == 100);
    // Six frames whose first luma bytes rise by 10, from 93 to 143.
    assertFrames(view.shown(), 93, 103, 113, 123, 133, 143);
    assertTrue(view.shown().tweenFile.isFile());
    assertTrue(server.requests().contains("GET /fyuse/lwp001/tween.magic"));
  }

  @Test public void descriptorWithoutStartFrameStartsAtItsFirstSlice() throws Exception {
    // No start frame is given; the slices are [10, 40, 0] and [5, 20, 0].
    JSONObject json = new JSONObject("{a: 'x', fy: {s: [[10, 40, 0], [5, 20, 0]]}}");
    Magic magic = FyuseDescriptorParser.parse(json).getMagic();
    // Start 5 is the first value of the second slice, and end 40 is the second value of the first
    // slice.
    assertEquals(5, magic.getStartFrame());
    assertEquals(40, magic.getEndFrame());
  }

  @Test public void downloadPacksTheFyuseIntoAFileThatLoadsBack() throws Exception {
    File file = new File(temp.getRoot(), "lwp002");
    // A one-element array lets the anonymous listener set a flag the lambda below can read.
    final boolean[] packed = new boolean[1];
    FyuseFileTarget target = new FyuseFileTarget(file);
    target.listener = new FyuseFileTarget.PackListener() {
      @Override public void onPackComplete() {
        packed[0] = true;
      }

      @Override public void onPackError() {
        fail("pack error");
      }
    };
    RequestBuilder builder = FyuseViewer.with(context).load("lwp002");
    builder.listener = new Ended();
    // download() sends the loaded fyuse to the file target, which signals the end of packing
    // through onPackComplete.
    builder.download().into(target);
    await(() -> packed[0]);

    ShownView view = new ShownView(context);
    // Loads the packed file back from disk, with no server id involved.
    Ended ended = show(file, view);
    await(() -> ended.ready);
    // The frames come back with their own lumas, 87 to 137, which shows the pack kept each frame.
    assertFrames(view.shown(), 87, 97, 107, 117, 127, 137);
  }

  @Test public void failuresReachTheListener() throws Exception {
    // Both requests run at once; one fails on the server and the other fails in local lookup.
    Ended unknownId = show("nosuchfyuse", new ShownView(context));
    Ended missingFile = show(new File(temp.getRoot(), "missing"), new ShownView(context));
    await(() -> unknownId.failure != null && missingFile.failure != null);
    assertEquals("Fyuse nosuchfyuse not loaded: HTTP 404", unknownId.failure.getMessage());
    assertTrue(missingFile.failure.getMessage().startsWith("Failed to find any ModelLoaders"));

  }

  @Test public void previewReattachedBeforeItsFramesAreInIsShownOnceTheyAre() throws Exception {
    ShownView view = new ShownView(context);
    Robolectric.setupActivity(Activity.class).setContentView(view);
    show("lwp004", view);
    await(() -> view.shown() != null);
    // a list recycles the view: it is detached and attached again
    ViewGroup parent = (ViewGroup) view.getParent();
    // Removing and adding the view again detaches and reattaches it while its frames are still on
    // the way.
    parent.removeView(view);
    parent.addView(view);
    // Passes once the controller receives data after the reattachment.
    await(() -> view.controller.getData() != null);
  }

  @Test public void dataSetBeforeThePreviewIsPromotedStaysShown() throws Exception {
    ShownView view = new ShownView(context);
    Robolectric.setupActivity(Activity.class).setContentView(view);
    show("vvpeqb27a5", view);
    await(() -> view.shown() != null);
    Fyuse fyuse = view.shown();
    // heard after the view's listener, which has posted the promotion by then
    AtomicBoolean heard = new AtomicBoolean();
    // This listener is added after the view's own listener, so by the time it fires the promotion
    // has already been posted.
    fyuse.addListener(() -> heard.set(true));
    long end = System.currentTimeMillis() + 10000;
    // The loop sleeps without idling the main looper, so the posted promotion stays queued until
    // setFyuseData has run.
    while (!heard.get() && !fyuse.isReady()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(5);
    }
    view.setFyuseData(fyuse);
    // Idling now runs the queued promotion after the data was set, and the same fyuse must still
    // be the one shown.
    shadowOf(Looper.getMainLooper()).idle();
    assertSame(fyuse, view.shown());
  }

  @Test public void loadedFyuseComesFromTheCache() throws Exception {
    ShownView first = new ShownView(context);
    Ended loaded = show("lwp003", first);
    await(() -> loaded.ready && first.shown().isReady());
    ShownView second = new ShownView(context);
    Ended again = show("lwp003", second);
    await(() -> again.ready);
    assertSame(first.shown(), second.shown());
    // The second view gets the cached instance, and the descriptor was fetched only once.
    assertEquals(1, Collections.frequency(server.requests(), "GET /fyuse/lwp003"));
  }

  private Ended show(Object model, FyuseView view) {
    FyuseRequest request = FyuseViewer.with(context).load(model).build();
    Ended ended = new Ended();
    request.listener = ended;
    request.into(view);
    return ended;
  }

  /** Runs the main looper until done. */
  private static void await(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      // Idling the main looper on each pass runs posted callbacks; without it, conditions set on
      // the main thread would never become true.
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  /** Decoding each frame gives back its luma. */
  private static void assertFrames(Fyuse fyuse, int... luma) {
    // getMaxFrame is the last index, so the frame count is that value plus one.
    assertEquals(luma.length, fyuse.getMaxFrame() + 1);
    PlaybackState playback = new PlaybackState(fyuse);
    for (int i = 0; i < luma.length; i++) {
      PDQImage image = (PDQImage) playback.loadFrame(i).getData();
      // Only the first byte of plane 0 is checked, masked to get its unsigned value.
      assertEquals(luma[i], image.getPlanes()[0].getBuffer().get(0) & 0xff);
    }
  }

  /** A view that tells what it shows and the progress it was told. */
  static final class ShownView extends FyuseView {
    int progress;

    ShownView(Context context) {
      super(context);
    }

    Fyuse shown() {
      // Full data takes precedence, and the preview is reported only while no full data is set.
      return fyuseData != null ? fyuseData : previewData;
    }

    @Override protected void onProgress(int progress) {
      this.progress = progress;
    }
  }

  /** How a request ended. */
  static final class Ended implements RequestListener {
    boolean ready;
    EncodeException failure;

    @Override public boolean onReady() {
      ready = true;
      return false;
    }

    @Override public boolean onFailed(EncodeException e) {
      failure = e;
      return false;
    }
  }
}
