package com.beltevik.sdk.viewer.internal.load.data;

import com.beltevik.sdk.viewer.internal.load.LoadState;

/**
 * Loads the data of one model.
 */
public interface Loader<T> {

  interface FetchCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
  }

  /**
   * Loads the data and hands it, or the failure, to the callback.
   */
  void load(int priority, FetchCallback<? super T> callback);

  void cancel();

  void close();

  /**
   * @return where the data comes from
   */
  LoadState getSourceType();
}
