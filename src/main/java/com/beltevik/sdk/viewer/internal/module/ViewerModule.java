package com.beltevik.sdk.viewer.internal.module;

import android.content.Context;

import com.beltevik.sdk.viewer.FyuseViewer;
import com.beltevik.sdk.viewer.ModelRegistry;

/**
 * A part of the viewer that registers its model loaders. Modules are named in the manifest's
 * meta-data, each with the value "ViewerModule", and are created by reflection.
 */
public interface ViewerModule {

  void registerComponents(Context context, ModelRegistry registry, FyuseViewer viewer);
}
