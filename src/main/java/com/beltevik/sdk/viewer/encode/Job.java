package com.beltevik.sdk.viewer.encode;

import android.support.v4.util.Pools;

import com.beltevik.sdk.viewer.EncodeException;
import com.beltevik.sdk.viewer.internal.request.FyuseRequest;

/**
 * A pooled job of the remote loading, run on the loading thread. A finished job is reset and goes
 * back to its pool. (Not the processor's common.ext.job.Job.)
 */
public abstract class Job<T extends Job<T>> implements Runnable {

  /**
   * Hears how a job ends.
   */
  public interface JobHandle {
    void onError(EncodeException e);

    int getLevel();
  }

  private final Pools.Pool<T> pool;
  protected FyuseRequest request;
  protected JobHandle handle;

  protected Job(Pools.Pool<T> pool) {
    this.pool = pool;
  }

  protected final void init(FyuseRequest request, int flags, JobHandle handle, int priority) {
    this.request = request;
    this.handle = handle;
  }

  @Override
  public final void run() {
    // Only an exception ends the job here; on success fetchFyuseData must call finish or fail
    // itself, or the job never goes back to its pool.
    try {
      fetchFyuseData();
    } catch (RuntimeException e) {
      handleException(e);
      // handleException runs while request and handle are still set; finish clears them.
      finish();
    }
  }

  protected final void fail() {
    // The message reads the request before finish clears it.
    handle.onError(new EncodeException("Job failed: " + request));
    finish();
  }

  @SuppressWarnings("unchecked")
  protected final void finish() {
    // reset runs before the fields are cleared so it can still read them; release comes last so
    // the next user does not get a half-reset job.
    reset();
    request = null;
    handle = null;
    pool.release((T) this);
  }

  /**
   * Stops the job from writing; it still ends as usual.
   */
  protected abstract void lockEncoder();

  protected abstract void handleException(RuntimeException e);

  /**
   * Finds the job's data and does the job's work with it.
   */
  protected abstract void fetchFyuseData();

  protected abstract void reset();
}
