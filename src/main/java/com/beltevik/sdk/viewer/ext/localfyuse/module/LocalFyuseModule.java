/*
 * Registers local fyuse loading only when the "viewer"/"local" component level is above zero. In
 * that case it maps File models to Fyuse through a fetcher backed by FyuseStorage, and installs a
 * wrapper around the FyuseProcessor singleton as the registry's file loader. Otherwise it only
 * logs a warning and registers nothing.
 */
package com.beltevik.sdk.viewer.ext.localfyuse.module;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.beltevik.sdk.common.ComponentSettings;
import com.beltevik.sdk.common.ext.FyuseStorage;
import com.beltevik.sdk.viewer.FyuseViewer;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.internal.module.ViewerModule;
import com.beltevik.sdk.viewer.ModelRegistry;
import com.beltevik.sdk.viewer.ext.localfyuse.FileFyuseFetcher;
import com.beltevik.sdk.viewer.ext.localfyuse.ProcessorWrapper;

import java.io.File;

/**
 * An implementation of {@link ViewerModule} which registers loading of local fyuse files
 * when the local component is enabled.
 */
@Keep
public class LocalFyuseModule implements ViewerModule {
  @Override
  public void registerComponents(final Context context, final ModelRegistry registry,
      FyuseViewer viewer) {

    // A level of zero or below skips both the fetcher and the file loader, so neither is installed
    // without the other.
    if (ComponentSettings.getInstance().getLevel("viewer", "local") > 0) {
      registry.register(File.class, Fyuse.class, new FileFyuseFetcher.Factory(FyuseStorage.getInstance()));
      com.beltevik.sdk.processor.FyuseProcessor processor = com.beltevik.sdk.processor.FyuseProcessor.getInstance();
      registry.fileLoader = new ProcessorWrapper(processor);
    } else {
      Log.w("FyuseSDK", "local component is disabled");
    }
  }
}
