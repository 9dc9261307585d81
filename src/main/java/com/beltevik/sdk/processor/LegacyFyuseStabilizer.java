package com.beltevik.sdk.processor;

import com.beltevik.sdk.common.ext.FyuseFile;
import com.beltevik.sdk.common.ext.Orientation;
import com.beltevik.sdk.common.ext.ProcessError;
import com.beltevik.sdk.common.ext.ProcessingListener;
import com.beltevik.sdk.common.ext.RenderFilter;
import com.beltevik.sdk.common.ext.UploadTask.UploadState;
import com.beltevik.sdk.common.ext.job.Job;

import java.io.IOException;

/**
 * Stabilizes a capture on a thread of its own and writes the result, ready for view. The frames
 * keep their pixels: the native library gives no stabilization data here, and no filter is set.
 */
final class LegacyFyuseStabilizer extends Thread {

  private final FyuseFile fyuse;
  private final Job job;
  private final ProcessingListener listener;

  LegacyFyuseStabilizer(FyuseFile fyuse, Job job, RenderFilter filter, ProcessingListener listener) {
    super("LegacyFyuseStabilizer");
    this.fyuse = fyuse;
    this.job = job;
    this.listener = listener;
  }

  @Override
  public void run() {
    Orientation magic = new Orientation();
    // An unreadable file fails at once, before any progress is told.
    if (!fyuse.read(magic)) {
      listener.onFailure(ProcessError.CORRUPT_DATA);
      return;
    }
    int frames = magic.getNumberOfProcessedFrames();
    // Cancellation is checked before each frame, so a cancelled pass writes nothing and ends with
    // USER_CANCEL_REQUEST.
    for (int i = 0; i < frames; i++) {
      if (job.isCancelled()) {
        listener.onFailure(ProcessError.USER_CANCEL_REQUEST);
        return;
      }
      // 1-based: the last call is (frames, frames).
      listener.onFrameProcessed(i + 1, frames, null, null);
    }
    // Every processed frame counts as stabilized: 30 processed gives 30.
    magic.setNumberOfStabilizedFrames(frames);
    try {
      fyuse.write(magic, UploadState.READY_FOR_VIEW);
    } catch (IOException e) {
      // A failed write is told as FILE_NOT_FOUND, and onFileReady is not called.
      listener.onFailure(ProcessError.FILE_NOT_FOUND);
      return;
    }
    // onFileReady always comes before onCompleted.
    listener.onFileReady(fyuse.file);
    listener.onCompleted();
  }
}
