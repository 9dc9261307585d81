/*
 * Fetches the tween file for one fyuse and attaches it to that fyuse. start gets a request for the
 * tween.magic entry from the slice state's fetcher, keeps it for cancel, and loads it with this
 * object as the callback; onResourceReady stores the file only if it exists. Failures are logged,
 * never rethrown.
 */
package com.beltevik.sdk.viewer.encode;

import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.viewer.internal.load.data.Loader;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.internal.load.model.ModelLoader.FetchRequest;

import java.io.File;

/**
 * TweenFileLoader fetches the tween file mapping for the fyuse
 * currently playing. Failures are only logged.
 *
 */
final class TweenFileLoader implements Loader.FetchCallback, SliceCallback {

  private final SliceState state;

  private Fyuse target;

  /**
   * Volatile so that a cancel from another thread sees the request that start stored.
   */
  private volatile FetchRequest<File> pendingFetch;

  public TweenFileLoader(SliceState state, Fyuse target) {
    this.state = state;
    this.target = target;
  }

  @Override
  public final void onLoadFailed(Exception e) {
    new StringBuilder("Fetching tweening file for ").append(target.id).append(" failed.");
    Log2.warn();
  }

  @Override
  public final void onResourceReady(Object o) {
    File resource = (File) o;
    if (resource != null && resource.exists()) {
      target.tweenFile = resource;
    } else {
      new StringBuilder("Fetching tweening file for ").append(target.id).append(" failed.");
      Log2.error();
    }
  }

  @Override
  public final boolean start() {
    try {
      SliceState current = state;
      pendingFetch = current.fetcher.fetch(current.descriptor, "tween.magic");
      pendingFetch.fetcher.loadData(state.sliceIndex, this);
    } catch (Exception e) {
      new StringBuilder("Fetching tweening file for ").append(target.id).append(" failed");
      Log2.warn();
    }
    // Returns true even when the fetch throws, so the result never signals a failure.
    return true;
  }

  @Override
  public final void cancel() {
    FetchRequest<File> fetch = pendingFetch;
    if (fetch != null) {
      fetch.fetcher.cancel();
    }
  }

}
