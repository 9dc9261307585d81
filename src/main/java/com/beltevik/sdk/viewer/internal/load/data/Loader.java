package com.beltevik.sdk.viewer.internal.load.data;

import com.beltevik.sdk.viewer.internal.load.LoadState;

/**
 * Loads the data of one model.
 */
public interface Loader<T> {

  /**
   * The callers name its methods two ways; each pair leads to the last of its chain, so a callback
   * that overrides {@link #onResourceReady} and {@link #onLoadFailed} hears every call.
   */
  interface FetchCallback<T> {
    default void onSuccess(T result) {
      onResult(result);
    }

    default void onResult(T result) {
      onResourceReady(result);
    }

    default void onResourceReady(T result) {
    }

    default void onFailure(Exception e) {
      onLoadFailed(e);
    }

    default void onLoadFailed(Exception e) {
    }
  }

  /**
   * Loads the data and hands it, or the failure, to the callback.
   */
  void load(int priority, FetchCallback<? super T> callback);

  default void loadData(int priority, FetchCallback<? super T> callback) {
    load(priority, callback);
  }

  void cancel();

  default void close() {
  }

  /**
   * Override close; release only forwards to it.
   */
  default void release() {
    close();
  }

  /**
   * @return where the data comes from
   */
  default LoadState getLoadState() {
    // Null unless getSourceType is overridden.
    return getSourceType();
  }

  default LoadState getSourceType() {
    return null;
  }
}
