/*
 * Runs ProcessorWrapper with the FyuseProcessor singleton on a capture that has not been processed
 * yet, and checks the reports it gives through FileLoader.LoadCallback. The callback appends every
 * report to events and releases the latch on finish or failure, so the test waits on the latch and
 * then compares the whole sequence at once.
 */
package com.beltevik.sdk.viewer.ext.localfyuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltevik.sdk.common.ext.UploadTask.UploadState;
import com.beltevik.sdk.processor.FyuseProcessor;
import com.beltevik.sdk.processor.ProcessorJobTest;
import com.beltevik.sdk.viewer.FileLoader;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProcessorWrapperTest {
  @Rule public TemporaryFolder temp = new TemporaryFolder();

  /**
   * Written by the callback and read by the test; counting the latch down after each final entry
   * makes those entries visible to the thread returning from await.
   */
  private final List<String> events = new ArrayList<>();
  private final CountDownLatch ended = new CountDownLatch(1);

  @Test public void captureIsProcessedAndReadBackIntoTheFyuse() throws Exception {
    // A capture in the initial upload state reads back with an end frame of 0, before any
    // processing.
    File capture = ProcessorJobTest.capture(temp.getRoot(), UploadState.INITIAL);
    Fyuse fyuse = LocalFyuseFileTest.read(capture);
    assertEquals(0, fyuse.getMagic().getEndFrame());

    new ProcessorWrapper(FyuseProcessor.getInstance()).load(fyuse, capture, new Callback());
    // Fails unless finish or failure arrives within ten seconds.
    assertTrue(ended.await(10, TimeUnit.SECONDS));
    // Six progress steps of six, in order, then exactly one finish.
    assertEquals("[1/6, 2/6, 3/6, 4/6, 5/6, 6/6, finished]", events.toString());
    // the stabilized frames came back with the processed file
    assertEquals(6, fyuse.getMagic().getEndFrame());
  }

  @Test public void missingFileFails() throws Exception {
    File missing = new File(temp.getRoot(), "missing");
    // No latch wait here, so the failure must be reported before load returns; events.get(0)
    // throws if nothing came.
    new ProcessorWrapper(FyuseProcessor.getInstance()).load(null, missing, new Callback());
    assertTrue(events.get(0).startsWith("failed"));
  }

  private final class Callback implements FileLoader.LoadCallback {
    @Override public void onProgress(int loaded, int total) {
      events.add(loaded + "/" + total);
    }

    @Override public void onFinished() {
      events.add("finished");
      ended.countDown();
    }

    @Override public void onFailed(String reason) {
      events.add("failed " + reason);
      ended.countDown();
    }
  }
}
