package com.beltevik.sdk.viewer.internal.settings;

import com.beltevik.sdk.viewer.FileLoader;
import com.beltevik.sdk.viewer.internal.request.RequestOptions;

/**
 * The viewer's default request options, and the file loader the modules registered.
 */
public final class ViewerSettings extends RequestOptions<ViewerSettings> {

  /**
   * Null until something sets it.
   */
  public FileLoader fileLoader;
}
