package com.beltevik.sdk.processor;

import com.beltevik.sdk.common.ext.UploadTask.UploadState;

/**
 * A processing job's cancel flag, and the {@link com.beltevik.sdk.common.ext.job.Job} names of its
 * own methods.
 */
public abstract class ProcessorBase {

  /**
   * Volatile: set by cancel() on one thread, read by the running pass on another.
   */
  volatile boolean cancelled;

  /**
   * Marks the job cancelled and lets its owner forget it; the running pass stops at its next check.
   */
  public void cancel() {
    cancelled = true;
    // Tells the owner at once, without waiting for the pass to stop.
    retain();
  }

  public abstract void setCurrentState(UploadState uploadState);

  /**
   * Tells the job's owner that the job is done with.
   */
  public abstract void retain();

  public abstract void process();

  public final void setCallback(UploadState uploadState) {
    setCurrentState(uploadState);
  }

  public final void run() {
    process();
  }
}
