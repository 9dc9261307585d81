/*
 * Each call returns a new SingleRequest holding the model, options, priority, target, listener and
 * engine. Nothing starts until the caller calls begin on it.
 */
package com.beltevik.sdk.viewer.internal.request;

import com.beltevik.sdk.viewer.FyuseViewer;
import com.beltevik.sdk.viewer.RequestListener;
import com.beltevik.sdk.viewer.internal.ViewerContext;
import com.beltevik.sdk.viewer.texture.TextureLoader;

/**
 * Makes the request that loads a model into a target.
 */
public final class RequestFactory {

  public static Request create(ViewerContext context, Object model, RequestOptions<?> options,
      int overrideWidth, int overrideHeight, int priority, TextureLoader target,
      RequestListener listener, FyuseViewer engine) {
    return new SingleRequest(model, options, priority, target, listener, engine);
  }
}
