package com.beltevik.sdk.processor;

import com.beltevik.sdk.common.ext.FyuseFile;
import com.beltevik.sdk.common.ext.Orientation;
import com.beltevik.sdk.common.ext.ProcessError;
import com.beltevik.sdk.common.ext.UploadTask.UploadState;
import com.beltevik.sdk.common.ext.job.Job;

import java.io.IOException;

/**
 * The share pass, on a thread of its own: writes a fyuse that is ready for view as ready for
 * upload. One pass runs over a job at a time.
 */
final class ShareProcessor extends Thread {

  private final FyuseFile fyuse;
  private final Job job;
  private final Listener listener;

  ShareProcessor(FyuseFile fyuse, Job job, Listener listener) {
    super("ShareProcessor");
    this.fyuse = fyuse;
    this.job = job;
    this.listener = listener;
  }

  @Override
  public void run() {
    // If another pass is on the job, this one writes nothing and reports 0.
    boolean busy = job.isRunning();
    int result = busy ? 0 : share();
    // Called on both paths, before the listener hears the result.
    job.isFinished();
    listener.onFinished(result);
  }

  /**
   * @return 1 once the result is written, -1 if the pass stopped
   */
  private int share() {
    Orientation magic = new Orientation();
    if (!fyuse.read(magic)) {
      return -1;
    }
    int frames = magic.getNumberOfProcessedFrames();
    for (int i = 0; i < frames; i++) {
      // A cancelled pass stops before the write, so nothing is written.
      if (job.isCancelled()) {
        return -1;
      }
      // 1-based: the last call is (frames, frames).
      listener.onProgress(i + 1, frames);
    }
    try {
      fyuse.write(magic, UploadState.READY_FOR_UPLOAD);
    } catch (IOException e) {
      return -1;
    }
    return 1;
  }

  /**
   * Told how the share pass goes.
   */
  interface Listener {

    /**
     * @param result 1 if the pass succeeded, 0 if another pass was running, else -1
     */
    void onFinished(int result);

    void onError(ProcessError error);

    void onEncodingProgress(int progress);

    void onProgress(int progress, int total);

    void onStepProgress(int progress);

    void onStepChanged(int step);
  }
}
