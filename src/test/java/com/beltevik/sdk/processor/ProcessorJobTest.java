/*
 * Runs ProcessorJob over fyuse files packed by LocalFyuseFileTest.pack and records each listener
 * call in order as a string in events. A one-count latch is released by onCompleted or onFailure,
 * so finish can wait for an end that arrives asynchronously. results collects the keys passed to
 * the job's result callback. Each test then compares the event sequence and, where one is written,
 * reads back the state of the file the job produced. capture builds an unstabilized capture by
 * rewriting a packed file with its stabilized-frame count set to zero.
 */
package com.beltevik.sdk.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.beltevik.sdk.common.ext.FyuseFile;
import com.beltevik.sdk.common.ext.FyuseReader;
import com.beltevik.sdk.common.ext.FyuseStorage;
import com.beltevik.sdk.common.ext.Orientation;
import com.beltevik.sdk.common.ext.ProcessError;
import com.beltevik.sdk.common.ext.ProcessingListener;
import com.beltevik.sdk.common.ext.UploadTask;
import com.beltevik.sdk.common.ext.UploadTask.UploadState;
import com.beltevik.sdk.common.ext.job.Job;
import com.beltevik.sdk.viewer.ext.localfyuse.LocalFyuseFileTest;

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
public class ProcessorJobTest {
  /**
   * Each test gets its own empty folder, so the fixed names "packed", "recorded", "capture" and
   * "missing" never clash between tests.
   */
  @Rule public TemporaryFolder temp = new TemporaryFolder();

  private final List<String> events = new ArrayList<>();
  /**
   * A count of one means the first end event, success or failure, releases finish.
   */
  private final CountDownLatch ended = new CountDownLatch(1);
  private final List<Job.FileKey> results = new ArrayList<>();
  /**
   * This is set in job() from job.fyuse.file before the job runs, so the asserts read the file the
   * job writes.
   */
  private File resultFile;

  @Test public void captureIsStabilizedAndReadsBackReadyForView() throws Exception {
    // The capture starts at INITIAL and is unstabilized, so reaching READY_FOR_VIEW takes a
    // stabilizing pass over all six frames.
    ProcessorJob job = job(capture(temp.getRoot(), UploadState.INITIAL), UploadState.READY_FOR_VIEW);
    finish(job);
    // The file is reported before and after the frames, and frames are counted from 1 to 6 out of
    // 6.
    assertEquals("[file, frame 1/6, frame 2/6, frame 3/6, frame 4/6, frame 5/6, frame 6/6, file, done]",
        events.toString());
    assertEquals(UploadState.READY_FOR_VIEW, new FyuseReader(FyuseStorage.getInstance(), resultFile).getState());
    // The count that capture set to 0 comes back as 6 once every frame has been stabilized.
    assertEquals(6, magic(resultFile).getNumberOfStabilizedFrames());
    assertEquals(job.getKey(), results.get(0));
  }

  @Test public void viewableFyuseIsSharedReadyForUpload() throws Exception {
    File fyuse = LocalFyuseFileTest.pack(temp.newFile("packed"), null, 8, 8);
    finish(job(fyuse, UploadState.READY_FOR_UPLOAD));
    assertEquals("done", events.get(events.size() - 1));
    assertEquals(UploadState.READY_FOR_UPLOAD, new FyuseReader(FyuseStorage.getInstance(), resultFile).getState());
  }

  @Test public void fyuseAtItsTargetCompletesAtOnce() throws Exception {
    // The packed file is already viewable, so no frames are processed and only the file and the
    // end are reported.
    finish(job(LocalFyuseFileTest.pack(temp.newFile("packed"), null, 8, 8), UploadState.READY_FOR_VIEW));
    assertEquals("[file, done]", events.toString());
  }

  @Test public void sharePassOverARunningJobFailsBusy() throws Exception {
    ProcessorJob job = job(LocalFyuseFileTest.pack(temp.newFile("packed"), null, 8, 8), UploadState.READY_FOR_UPLOAD);
    // Calling isRunning before run makes the share pass meet a job it sees as busy, so it reports
    // the file and then fails with SHARE_PROCESSOR_BUSY.
    job.isRunning();
    finish(job);
    assertEquals("[file, SHARE_PROCESSOR_BUSY]", events.toString());
  }

  @Test public void cancelledJobFailsWithoutReading() throws Exception {
    ProcessorJob job = job(new File(temp.getRoot(), "missing"), UploadState.READY_FOR_VIEW);
    // When the job is cancelled before run, it fails at once with no file event, so the file that
    // does not exist is never read.
    job.cancel();
    finish(job);
    assertEquals("[USER_CANCEL_REQUEST]", events.toString());
  }

  @Test public void missingCaptureFailsNotFound() throws Exception {
    ProcessorJob job = job(new File(temp.getRoot(), "missing"), UploadState.READY_FOR_VIEW);
    // The file event still comes before FILE_NOT_FOUND.
    finish(job);
    assertEquals("[file, FILE_NOT_FOUND]", events.toString());
    // The result callback gets the job's key on failure too, not only on success.
    assertEquals(job.getKey(), results.get(0));
  }

  /**
   * A capture of the six solid-colour frames, recorded at the given state and not stabilized.
   */
  public static File capture(File dir, UploadState state) throws Exception {
    // The packed source and the capture are written side by side in dir under fixed names, so
    // calling this twice with one dir overwrites both.
    File packed = LocalFyuseFileTest.pack(new File(dir, "recorded"), null, 8, 8);
    Orientation magic = magic(packed);
    // With zero stabilized frames, processing toward a viewable state has to stabilize every
    // frame.
    magic.setNumberOfStabilizedFrames(0);
    File capture = new File(dir, "capture");
    new FyuseFile(null, packed, capture).write(magic, state);
    return capture;
  }

  private static Orientation magic(File file) {
    Orientation magic = new Orientation();
    // The read must succeed; a failed read fails the test here rather than returning an empty
    // Orientation.
    assertTrue(new FyuseReader(FyuseStorage.getInstance(), file).read(magic, null));
    return magic;
  }

  /** Runs the job; stabilizing goes on in the background and the share pass tells its end late. */
  private void finish(ProcessorJob job) throws InterruptedException {
    job.run();
    // If neither end event comes within 10 seconds, the assertion fails instead of hanging.
    assertTrue(ended.await(10, TimeUnit.SECONDS));
  }

  private ProcessorJob job(File file, UploadState target) {
    // The key pairs the file with the target state; results::add is the callback that receives it.
    ProcessorJob job = new ProcessorJob(new Job.FileKey(file, target), file, target, results::add);
    UploadTask task = new UploadTask();
    task.listener = new Listener();
    // The listener is reached through an UploadTask placed in job.listeners.
    job.listeners.add(task);
    resultFile = job.fyuse.file;
    return job;
  }

  private final class Listener implements ProcessingListener {
    @Override public void onFailure(ProcessError error) {
      events.add(error.name());
      ended.countDown();
    }

    /**
     * Progress callbacks are ignored, so events only ever holds file, frame and end entries.
     */
    @Override public void onProgressUpdate() {
    }

    @Override public void onCompleted() {
      events.add("done");
      ended.countDown();
    }

    @Override public void onFileReady(File file) {
      events.add("file");
    }

    @Override public void onFrameProcessed(int frame, int total, Bitmap mask, Matrix maskMatrix) {
      events.add("frame " + frame + "/" + total);
    }

    @Override public void onEncodingProgress(int progress) {
    }

    @Override public void onStepProgress(int progress) {
    }

    @Override public void onStepChanged(int step) {
    }
  }
}
