/*
 * Builds fetch requests for FyuseDescriptor models, each pairing a FyuseKey made from the
 * descriptor's id with a new FyuseLoader that shares this factory's cache. The nested
 * ProviderFactory keeps one cache, and every create call returns a new loader factory bound to it,
 * so all loaders built through it read and fill the same cache.
 */
package com.beltevik.sdk.viewer.ext.internal.loader;

import com.beltevik.sdk.common.FyuseDescriptor;
import com.beltevik.sdk.viewer.internal.FyuseCache;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.internal.load.model.FyuseFactory;
import com.beltevik.sdk.viewer.internal.load.model.FyuseKey;
import com.beltevik.sdk.viewer.internal.load.model.ModelLoader;
import com.beltevik.sdk.viewer.internal.load.model.ModelLoaderFactory;

/**
 * A {@link ModelLoader} for {@link FyuseDescriptor} models.
 */
public final class FyuseLoaderFactory implements ModelLoader {

    private FyuseCache cache;

    public FyuseLoaderFactory(FyuseCache cache, FyuseFactory fyuseFactory) {
        this.cache = cache;
    }


    @Override
    public FetchRequest createLoader(Object descriptorInstance, boolean useCache) {
        // An argument that is not a FyuseDescriptor makes this cast throw ClassCastException. A
        // null argument passes the cast and then throws NullPointerException at getId.
        FyuseDescriptor descriptor = (FyuseDescriptor) descriptorInstance;
        return new FetchRequest<>(new FyuseKey(descriptor.getId()),
                new FyuseLoader(cache, descriptor, useCache));
    }

    @Override
    public boolean isValid(Object descriptor) {
        // Returns false only for null. A non-null object of another type makes the cast throw
        // ClassCastException instead of returning false.
        return (FyuseDescriptor) descriptor != null;
    }


    /**
     * The factory class for {@link FyuseLoaderFactory} instances.
     */
    public static final class ProviderFactory implements ModelLoaderFactory<FyuseDescriptor, Fyuse> {


        private FyuseCache cache;

        public ProviderFactory(FyuseCache cache) {
            this.cache = cache;
        }

        @Override
        public ModelLoader<FyuseDescriptor, Fyuse> create() {
            return new FyuseLoaderFactory(cache, new FyuseFactory());
        }

    }
}
