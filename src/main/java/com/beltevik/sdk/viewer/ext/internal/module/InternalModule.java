package com.beltevik.sdk.viewer.ext.internal.module;

import android.content.Context;
import android.support.annotation.Keep;

import com.beltevik.sdk.common.FyuseDescriptor;
import com.beltevik.sdk.viewer.ModelRegistry;
import com.beltevik.sdk.viewer.encode.FrameSource;
import com.beltevik.sdk.viewer.core.load.model.Fyuse;
import com.beltevik.sdk.viewer.core.module.Module;
import com.beltevik.sdk.viewer.ext.internal.loader.FyuseLoaderFactory;

/**
 * Registers how a FyuseDescriptor model is turned into a Fyuse, reusing the frame source cache so
 * loaded fyuses share it with the rest of the viewer.
 */
@Keep
public class InternalModule implements Module {
    @Override
    public void install(
            Context context,
            ModelRegistry modelRegistry,
            FrameSource frameSource) {

        // register fyuse data provider
        modelRegistry.register(FyuseDescriptor.class, Fyuse.class,
                new FyuseLoaderFactory.ProviderFactory(frameSource.cache));

    }
}
