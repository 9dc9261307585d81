/*
 * Loads a Fyuse for one descriptor by first asking the shared cache and, on a miss, building one
 * through FyuseFactory and putting it into the cache's entries map under the new fyuse's id. The
 * result goes to the callback synchronously, and priority is ignored. getLoadState returns null
 * until load has run, then DESCRIPTOR.
 */
package com.beltevik.sdk.viewer.ext.internal.loader;

import com.beltevik.sdk.common.FyuseDescriptor;
import com.beltevik.sdk.viewer.internal.FyuseCache;
import com.beltevik.sdk.viewer.internal.load.LoadState;
import com.beltevik.sdk.viewer.internal.load.data.Loader;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.internal.load.model.FyuseFactory;

/**
 * An implementation of {@link Loader} that loads {@link Fyuse}.
 */
public final class FyuseLoader implements Loader<Fyuse> {

    private FyuseCache cache;
    private FyuseDescriptor descriptor;
    private boolean useCache;
    private LoadState loadState;

    public FyuseLoader(FyuseCache cache, FyuseDescriptor descriptor, boolean useCache) {
        this.cache = cache;
        this.descriptor = descriptor;
        this.useCache = useCache;
    }


    @Override
    public void load(int priority, FetchCallback<? super Fyuse> callback) {
        // The same useCache flag is passed both to the lookup and to FyuseFactory.create when the
        // lookup misses.
        Fyuse fyuse = this.cache.get(descriptor.getId(), useCache);
        if (fyuse == null) {
            fyuse = FyuseFactory.create(descriptor, useCache, cache);
            cache.entries.put(fyuse.id, fyuse);
        }
        this.loadState = LoadState.DESCRIPTOR;
        callback.onResult(fyuse);
    }

    @Override
    public void cancel() {

    }

    @Override
    public LoadState getLoadState() {
        return loadState;
    }

    @Override
    public void release() {

    }
}
