/*
 * Runs one ProcessorJob per capture file on a thread of its own, and lets later process calls for
 * the same file join that job as extra listeners. The jobs map is read and changed only while
 * holding its own lock, in process, cancel and onResult. When onResult drops a job from the map, a
 * later call for its file starts a new one. Each caller gets an UploadTask whose Listener passes
 * the job's events on to its ProcessListener.
 */
package com.beltevik.sdk.processor;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.beltevik.sdk.common.ext.ProcessError;
import com.beltevik.sdk.common.ext.ProcessFailure;
import com.beltevik.sdk.common.ext.ProcessListener;
import com.beltevik.sdk.common.ext.ProcessingListener;
import com.beltevik.sdk.common.ext.UploadTask;
import com.beltevik.sdk.common.ext.UploadTask.UploadState;
import com.beltevik.sdk.common.ext.job.Job;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's processor: one {@link ProcessorJob} per capture, on a thread of its own, that every
 * listener of that capture shares until it ends.
 */
public final class FyuseProcessor implements Processor, ProcessorJob.Callback {

  private static final FyuseProcessor INSTANCE = new FyuseProcessor();

  private final Map<Job.FileKey, ProcessorJob> jobs = new HashMap<>();

  public static FyuseProcessor getInstance() {
    return INSTANCE;
  }

  @Override
  public UploadTask process(File file, ProcessListener listener) {
    UploadTask task = new UploadTask();
    task.listener = new Listener(listener);
    task.handler = this;
    Job.FileKey key = new Job.FileKey(file, UploadState.READY_FOR_VIEW);
    // Lookup, add and start happen under one lock, so two callers for the same file cannot both
    // start a job.
    synchronized (jobs) {
      ProcessorJob job = jobs.get(key);
      if (job != null) {
        job.listeners.add(task);
      } else {
        job = new ProcessorJob(key, file, UploadState.READY_FOR_VIEW, this);
        job.listeners.add(task);
        jobs.put(key, job);
        // The thread starts only after the job is in the map, and onResult waits for this lock, so
        // the job cannot be removed before it is put.
        new Thread(job, "FyuseProcessor").start();
      }
    }
    return task;
  }

  @Override
  public void cancel(UploadTask task) {
    synchronized (jobs) {
      for (ProcessorJob job : jobs.values()) {
        if (job.listeners.contains(task)) {
          // Cancelling touches only the first job holding the task; process adds each task to one
          // job.
          job.removeListener(task);
          return;
        }
      }
    }
  }

  /**
   * A job ended or was cancelled: a later call for its capture starts a new one.
   */
  @Override
  public void onResult(Job.FileKey fileKey) {
    synchronized (jobs) {
      jobs.remove(fileKey);
    }
  }

  /**
   * Tells a job's events to a {@link ProcessListener}.
   */
  private static final class Listener implements ProcessingListener {

    private final ProcessListener listener;

    Listener(ProcessListener listener) {
      this.listener = listener;
    }

    @Override
    public void onFailure(ProcessError error) {
      // Only the error's enum name reaches the caller.
      listener.onFailure(new ProcessFailure(error.name()));
    }

    @Override
    public void onProgressUpdate() {
      listener.onProgressUpdate();
    }

    @Override
    public void onCompleted() {
      listener.onProcessComplete();
    }

    @Override
    public void onFileReady(File file) {
      listener.onFileStart(file);
    }

    @Override
    public void onFrameProcessed(int frame, int total, Bitmap mask, Matrix maskMatrix) {
      listener.onProgress(frame, total, mask, maskMatrix);
    }

    /**
     * Encoding progress, step progress and step changes are not passed on.
     */
    @Override
    public void onEncodingProgress(int progress) {
    }

    @Override
    public void onStepProgress(int progress) {
    }

    @Override
    public void onStepChanged(int step) {
    }
  }
}
