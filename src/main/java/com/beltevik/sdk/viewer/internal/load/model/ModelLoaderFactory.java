package com.beltevik.sdk.viewer.internal.load.model;

/**
 * Makes the model loaders of one model class; implementers name the method either way.
 */
public interface ModelLoaderFactory<M, D> {

  /**
   * The defaults call each other; override one, or a call never returns.
   */
  default ModelLoader<M, D> create() {
    return build();
  }

  default ModelLoader<M, D> build() {
    return create();
  }
}
