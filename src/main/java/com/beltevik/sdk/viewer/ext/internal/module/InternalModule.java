package com.beltevik.sdk.viewer.ext.internal.module;

import android.content.Context;
import android.support.annotation.Keep;

import com.beltevik.sdk.common.FyuseDescriptor;
import com.beltevik.sdk.viewer.ModelRegistry;
import com.beltevik.sdk.viewer.FyuseViewer;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.internal.module.ViewerModule;
import com.beltevik.sdk.viewer.ext.internal.loader.FyuseLoaderFactory;
import com.beltevik.sdk.viewer.ext.internal.loader.RemoteFyuseLoader;

/**
 * Registers how a FyuseDescriptor model is turned into a Fyuse, reusing the viewer's fyuse cache so
 * loaded fyuses share it with the rest of the viewer.
 */
@Keep
public class InternalModule implements ViewerModule {
    @Override
    public void registerComponents(
            Context context,
            ModelRegistry modelRegistry,
            FyuseViewer viewer) {

        // register fyuse data provider
        modelRegistry.register(FyuseDescriptor.class, Fyuse.class,
                new FyuseLoaderFactory.ProviderFactory(viewer.cache));
        // fyuse ids: the fyuses of the content server
        modelRegistry.register(String.class, Fyuse.class,
                new RemoteFyuseLoader.ProviderFactory(viewer.cache, viewer.fetcher));

    }
}
