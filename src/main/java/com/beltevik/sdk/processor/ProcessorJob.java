/*
 * Brings a file from its stored upload state up to a requested target state and passes the results
 * to each registered UploadTask listener. process() reads the stored state from the FyuseFile and
 * takes one of three paths. It completes at once when the stored state already meets the target.
 * It runs a LegacyFyuseStabilizer when the stored state is below READY_FOR_VIEW, or runs share
 * processing through a Starter when going from READY_FOR_VIEW to READY_FOR_UPLOAD. Completion and
 * failure both report the key to the Callback before notifying listeners, and the inherited
 * cancelled flag is checked before each stage.
 */
package com.beltevik.sdk.processor;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.ext.AppContext;
import com.beltevik.sdk.common.ext.FyuseFile;
import com.beltevik.sdk.common.ext.ProcessError;
import com.beltevik.sdk.common.ext.ProcessingListener;
import com.beltevik.sdk.common.ext.RefCounter;
import com.beltevik.sdk.common.ext.RenderFilter;
import com.beltevik.sdk.common.ext.UploadListener;
import com.beltevik.sdk.common.ext.UploadTask;
import com.beltevik.sdk.common.ext.UploadTask.UploadState;
import com.beltevik.sdk.common.ext.job.Job;
import com.beltevik.sdk.common.util.WorkspaceFiles;
import com.beltevik.sdk.processor.monitor.ProcessingMonitor;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Supported cases:
 *
 *
 * [ CurrentState ] [Target State]
 *
 * 1. Target <= Current Stored
 *   - File is already processed, nothing to execute
 *
 * 2. Current Stored < READY_FOR_VIEW, Current Stored < Target
 *   - Stabilization is run with state/progress/error callbacks
 *
 * 3. Current Stored == READY_FOR_VIEW, Target == READY_FOR_UPLOAD
 *   - Share processing is run with state/progress/error callbacks
 *
 */
public final class ProcessorJob extends ProcessorBase implements Job {

  /**
   * Holds one permit so a job runs one share pass at a time; the object is also the monitor that
   * the share branch locks.
   */
  final Semaphore busySemaphore = new Semaphore(1);
  /**
   * Copy-on-write, so listeners can be added or removed while a callback loop is iterating without
   * a ConcurrentModificationException.
   */
  List <UploadTask> listeners = new CopyOnWriteArrayList <UploadTask>();
  boolean started;
  RenderFilter filter;
  FyuseFile fyuse;
  /**
   * Starts as INITIAL, is replaced by the stored state in process(), and is set to the target by
   * complete().
   */
  UploadState currentState;
  private RefCounter stateTracker = new RefCounter();
  private Callback callback;
  private File file;
  private UploadState targetState;

  private FileKey key;

  ProcessorJob(final FileKey key, final File file, final UploadState targetState, final Callback callback) {
    this.file = file;
    // A random UUID name gives each job its own output file in the workspace.
    final File result = WorkspaceFiles.workspaceFile(UUID.randomUUID().toString());
    this.fyuse = new FyuseFile(AppContext.get(), file, result);
    this.targetState = targetState;
    this.callback = callback;
    this.key = key;
    this.currentState = UploadState.INITIAL;
  }

  /**
   * Only ProcessingListener instances learn about the file; other listener types are skipped.
   */
  final void notifyFileReady() {
    for (UploadTask task : listeners) {
      final UploadListener listener = task.listener;
      if (listener instanceof ProcessingListener) {
        ((ProcessingListener) listener).onFileReady(this.fyuse.file);
      }
    }
  }

  @Override
  public final FileKey getKey() {
    return this.key;
  }

  /**
   * The Callback hears about the key before the listeners do; null listeners are skipped.
   */
  final void notifyFailure(ProcessError error) {
    callback.onResult(key);
    for (UploadTask task : listeners) {
      final UploadListener listener = task.listener;
      if (listener != null) {
        listener.onFailure(error);
      }
    }
  }

  @Override
  public final void setCurrentState(final UploadState uploadState) {
    this.currentState = uploadState;
  }

  /**
   * Removing the last listener cancels the job.
   */
  @Override
  public final void removeListener(UploadTask uploadTask) {
    listeners.remove(uploadTask);
    if (listeners.isEmpty()) {
      cancel();
    }
  }

  @Override
  public final boolean isCancelled() {
    return cancelled;
  }

  @Override
  public final File getFile() {
    return file;
  }

  /**
   * Delegates to the RefCounter.
   */
  @Override
  public final boolean isRunning() {
    return stateTracker.acquire();
  }

  @Override
  public final boolean isFinished() {
    return stateTracker.release();
  }

  /**
   * Reports the key to the Callback without notifying any listener.
   */
  @Override
  public final void retain() {
    callback.onResult(key);
  }

  @Override
  public final void process() {
    // A job cancelled before it starts fails here, before the monitor is begun.
    if (cancelled) {
      notifyFailure(ProcessError.USER_CANCEL_REQUEST);
      return;
    }
    // Paired with the end() in the finally block, which runs on every exit path below.
    ProcessingMonitor.getInstance().begin();
    try {
      started = true;
      notifyFileReady();
      currentState = fyuse.readState();
      final int current = currentState.stateCode;
      final int target = targetState.stateCode;
      new StringBuilder("Current state: ").append(current).append(" | Target: ").append(target);
      Log2.debug();
      // For example, a stored state with the same code as the target completes without running any
      // processor.
      if (current >= target) {
        complete();
        return;
      }
      // The stabilizer is used whenever the file is not yet viewable, whatever the target.
      if (current < UploadState.READY_FOR_VIEW.stateCode) {
        if (cancelled) {
          notifyFailure(ProcessError.USER_CANCEL_REQUEST);
          return;
        }
        // A second begin for the stabilizer run, matched by the end() in onCompleted or onFailure
        // rather than by the finally block.
        ProcessingMonitor.getInstance().begin();
        final LegacyFyuseStabilizer stabilizer = new LegacyFyuseStabilizer(this.fyuse, this, filter, new ProcessingListener() {
          @Override
          public final void onCompleted() {
            ProcessingMonitor.getInstance().end();
            complete();
          }

          @Override
          public final void onProgressUpdate() {
          }

          @Override
          public final void onFailure(final ProcessError error) {
            ProcessingMonitor.getInstance().end();
            notifyFailure(error);
          }

          @Override
          public final void onFileReady(final File file) {
            notifyFileReady();
          }

          @Override
          public final void onFrameProcessed(final int frameNo, final int total, final Bitmap bitmap, final Matrix matrix) {
            // ProcessingListener instances receive the frame, bitmap and matrix; any other
            // non-null listener only gets a bare progress update.
            for (UploadTask task : listeners) {
              final UploadListener listener = task.listener;
              if (listener instanceof ProcessingListener) {
                ((ProcessingListener) listener).onFrameProcessed(frameNo, total, bitmap, matrix);
              } else if (listener != null) {
                Math.max(total, 1);
                listener.onProgressUpdate();
              }
            }
          }

          @Override
          public final void onEncodingProgress(int progress) {
            for (UploadTask task : listeners) {
              final UploadListener listener = task.listener;
              if (listener instanceof ProcessingListener) {
                ((ProcessingListener) listener).onEncodingProgress(progress);
              }
            }
          }

          @Override
          public final void onStepProgress(int progress) {
            for (UploadTask task : listeners) {
              final UploadListener listener = task.listener;
              if (listener instanceof ProcessingListener) {
                ((ProcessingListener) listener).onStepProgress(progress);
              }
            }
          }

          @Override
          public final void onStepChanged(int step) {
            for (UploadTask task : listeners) {
              final UploadListener listener = task.listener;
              if (listener instanceof ProcessingListener) {
                ((ProcessingListener) listener).onStepChanged(step);
              }
            }
          }
        });
        // process() returns right after starting the stabilizer; completion is reported later
        // through the listener above.
        stabilizer.start();
        Log2.debug();
        return;
      }
      // Share processing needs exactly this pair of states.
      if (targetState == UploadState.READY_FOR_UPLOAD && currentState == UploadState.READY_FOR_VIEW) {
        synchronized (busySemaphore) {
          try {
            // Cancellation is checked under the lock before the permit is taken, so a cancelled
            // job never starts a share run.
            if (!cancelled) {
              busySemaphore.acquire();
            } else {
              notifyFailure(ProcessError.USER_CANCEL_REQUEST);
              return;
            }

            final Starter starter = new Starter(fyuse, this, new ShareProcessor.Listener() {
              @Override
              public final void onFinished(final int result) {
                // The permit is released first so the waiting tryAcquire below can return. Result
                // 1 means success. Cancellation takes precedence over the other codes: a result of
                // 0 on a cancelled job reports USER_CANCEL_REQUEST rather than
                // SHARE_PROCESSOR_BUSY. Any other result reports CORRUPT_DATA.
                busySemaphore.release(1);
                if (result == 1) {
                  currentState = UploadState.READY_FOR_UPLOAD;
                  complete();
                } else if (isCancelled()) {
                  notifyFailure(ProcessError.USER_CANCEL_REQUEST);
                } else if (result == 0) {
                  notifyFailure(ProcessError.SHARE_PROCESSOR_BUSY);
                } else {
                  notifyFailure(ProcessError.CORRUPT_DATA);
                }
              }

              @Override
              public final void onError(final ProcessError error) {
                notifyFailure(error);
              }

              @Override
              public final void onEncodingProgress(int progress) {
                for (UploadTask task : listeners) {
                  final UploadListener listener = task.listener;
                  if (listener instanceof ProcessingListener) {
                    ((ProcessingListener) listener).onEncodingProgress(progress);
                  }
                }
              }

              @Override
              public final void onProgress(final int progress, final int total) {
                // Progress is no longer forwarded once the job is cancelled.
                if (!cancelled) {
                  for (UploadTask task : listeners) {
                    final UploadListener listener = task.listener;
                    if (listener instanceof ProcessingListener) {
                      ((ProcessingListener) listener).onFrameProcessed(progress, total, null, null);
                    } else if (listener != null) {
                      Math.max(total, 1);
                      listener.onProgressUpdate();
                    }
                  }
                }
              }

              @Override
              public final void onStepProgress(final int progress) {
                if (!cancelled) {
                  for (UploadTask task : listeners) {
                    final UploadListener listener = task.listener;
                    if (listener instanceof ProcessingListener) {
                      ((ProcessingListener) listener).onStepProgress(progress);
                    }
                  }
                }
              }

              @Override
              public final void onStepChanged(final int step) {
                if (!cancelled) {
                  for (UploadTask task : listeners) {
                    final UploadListener listener = task.listener;
                    if (listener instanceof ProcessingListener) {
                      ((ProcessingListener) listener).onStepChanged(step);
                    }
                  }
                }
              }
            });
            // The worker is started only if the Starter created one.
            if (starter.worker != null) {
              starter.worker.start();
            }
            // The permit is already held, so this waits up to 30 seconds for onFinished to release
            // it. process() therefore blocks, holding the monitor, until share processing ends or
            // the timeout passes.
            busySemaphore.tryAcquire(30, TimeUnit.SECONDS);
          } catch (InterruptedException e) {
            // Returns the permit on interruption; the finally block still ends the monitor.
            busySemaphore.release();
            return;
          }
        }
      }
    } catch (IOException e) {
      // Any IOException, including one from readState, is reported to listeners as FILE_NOT_FOUND.
      Log2.error("FyuseProcessorJob", "Unable to process", e);
      notifyFailure(ProcessError.FILE_NOT_FOUND);
      return;
    } finally {
      ProcessingMonitor.getInstance().end();
    }
  }

  /**
   * Sets the state to the target, notifies the Callback, then calls onCompleted on every non-null
   * listener.
   */
  final void complete() {
    this.currentState = this.targetState;
    callback.onResult(key);
    for (final UploadTask task : listeners) {
      final UploadListener listener = task.listener;
      if (listener != null) {
        listener.onCompleted();
      }
    }
  }


  /**
   * Receives the job's key on completion, failure or retain().
   */
  interface Callback {
    void onResult(FileKey fileKey);
  }
}
