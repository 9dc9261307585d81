package com.beltevik.sdk.viewer.internal.load.model;

import com.beltevik.sdk.viewer.internal.load.data.Loader;

/**
 * Turns a model (a file, a fyuse id, a descriptor) into the loader of its data. Implementers name
 * the methods either way; each pair stands for one method.
 */
public interface ModelLoader<M, D> {

  /**
   * The key of a model's data and the loader that loads it.
   */
  final class FetchRequest<T> {
    public final FyuseKey key;
    public final Loader<T> fetcher;

    public FetchRequest(FyuseKey key, Loader<T> fetcher) {
      this.key = key;
      this.fetcher = fetcher;
    }
  }

  /**
   * The defaults of each pair call each other. An implementer must override one of them, or a call
   * recurses until StackOverflowError.
   */
  default FetchRequest<D> createLoader(M model, boolean useCache) {
    return fetch(model, useCache);
  }

  default FetchRequest<D> fetch(M model, boolean useCache) {
    return createLoader(model, useCache);
  }

  /**
   * @return whether this loader can load the model
   */
  default boolean isValid(M model) {
    return canHandle(model);
  }

  default boolean canHandle(M model) {
    return isValid(model);
  }
}
