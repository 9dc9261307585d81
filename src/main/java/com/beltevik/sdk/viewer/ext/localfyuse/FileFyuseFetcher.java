/*
 * Adapts local fyuse files to the viewer's model loading: fetch pairs a FyuseKey built from the
 * File with a FileFyuseTask that does the reading, and the Factory supplies fetchers that read
 * through its file store.
 */
package com.beltevik.sdk.viewer.ext.localfyuse;

import com.beltevik.sdk.common.ext.FileStore;
import com.beltevik.sdk.viewer.internal.load.model.FyuseKey;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.internal.load.model.ModelLoader;
import com.beltevik.sdk.viewer.internal.load.model.ModelLoaderFactory;
import com.beltevik.sdk.viewer.ext.localfyuse.source.SourceHolder;

import java.io.File;

public final class FileFyuseFetcher implements ModelLoader {

    private SourceHolder loader;


    public FileFyuseFetcher(SourceHolder loader) {
        this.loader = loader;
    }


    @Override
    public final ModelLoader.FetchRequest fetch(Object model, boolean forceOverwrite) {
        File file = (File) model;
        return new ModelLoader.FetchRequest<>(new FyuseKey(file), new FileFyuseTask(loader, file));
    }

    @Override
    public final boolean canHandle(Object model) {
        // Only existing files are accepted; a model that is not a File fails the cast with
        // ClassCastException, here and in fetch.
        return ((File) model).exists();
    }


    public final static class Factory implements ModelLoaderFactory<File, Fyuse> {

        private FileStore source;

        public Factory(FileStore source) {
            this.source = source;
        }

        /**
         * Each build wraps the store in a new SourceHolder and a new fetcher.
         */
        @Override
        public final ModelLoader<File, Fyuse> build() {
            return new FileFyuseFetcher(new SourceHolder(this.source));
        }
    }
}
