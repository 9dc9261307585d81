package com.beltevik.sdk.viewer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.beltevik.sdk.common.FyuseSDK;
import com.beltevik.sdk.viewer.internal.FrameStore;
import com.beltevik.sdk.viewer.internal.FyuseCache;
import com.beltevik.sdk.viewer.internal.ViewerContext;
import com.beltevik.sdk.viewer.internal.load.data.Loader;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.internal.load.model.ResourceFetcher;
import com.beltevik.sdk.viewer.internal.module.ViewerModule;
import com.beltevik.sdk.viewer.internal.settings.ViewerSettings;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads fyuses into views and other targets:
 * <pre>
 *   FyuseViewer.with(context).load(fyuseFileOrId).build().into(fyuseView);
 *   FyuseViewer.with(context).load(fyuseId).download().into(new FyuseFileTarget(file));
 * </pre>
 * One viewer serves an application. It holds the model registry, which the modules named in the
 * manifest's meta-data fill, the cache of loaded fyuses, and the threads that load them.
 */
public final class FyuseViewer {

    /** The meta-data value that marks a meta-data name as the class name of a module. */
    private static final String MODULE = "ViewerModule";

    /**
     * Replaced when asked for with another application context; only get touches it, under its
     * lock.
     */
    private static FyuseViewer viewer;

    public final FyuseCache cache;
    public final ModelRegistry registry;
    public final ViewerSettings settings;
    public final ViewerContext context;
    /** Fetches the files of remote fyuses from the content_server of the manifest's meta-data. */
    public final ResourceFetcher fetcher;
    public final ExecutorService executor;
    private final FrameStore frameStore = new FrameStore();

    private FyuseViewer(Context app) {
        // Meta-data may be null; then no content server is set and no module is made.
        Bundle metaData = FyuseSDK.getMetaData();
        cache = new FyuseCache(this);
        registry = new ModelRegistry();
        settings = new ViewerSettings();
        // Remote fyuse files go under the fyuse folder of the app's cache directory.
        fetcher = new ResourceFetcher(metaData != null ? metaData.getString("content_server") : null,
                new File(app.getCacheDir(), "fyuse"));
        // A cached pool grows with the loads; daemon threads do not keep the process alive.
        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "FyuseViewer");
            thread.setDaemon(true);
            return thread;
        });
        // Made before any module runs, so modules handed this viewer find the context set.
        context = new ViewerContext(app, registry, settings, this);
        if (metaData != null) {
            for (String name : metaData.keySet()) {
                // Only entries whose value is exactly ViewerModule count; their name is the class
                // to create.
                if (MODULE.equals(metaData.get(name))) {
                    // A module that cannot be made throws out of the constructor, so get fails and
                    // no viewer is kept.
                    createModule(name).registerComponents(app, registry, this);
                }
            }
        }
        // Read after the modules ran, so a file loader they registered is the one used.
        settings.fileLoader = registry.fileLoader;
    }

    private static ViewerModule createModule(String className) {
        try {
            // Needs a public no-argument constructor; a class that is not a ViewerModule throws
            // ClassCastException here.
            return (ViewerModule) Class.forName(className).newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Unable to create viewer module " + className, e);
        }
    }

    /**
     * @return the viewer of the context's application, made on first use
     */
    public static synchronized FyuseViewer get(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity with the stored application context.
        if (viewer == null || viewer.context.getBaseContext() != app) {
            viewer = new FyuseViewer(app);
        }
        return viewer;
    }

    public static RequestManager with(Context context) {
        return new RequestManager(get(context));
    }

    public static RequestManager with(Fragment fragment) {
        return with(fragment.getContext());
    }

    /**
     * Opens the frame files of remote fyuses for the jobs that write them.
     */
    public FrameStore getLoader() {
        return frameStore;
    }

    /**
     * Loads the model on the viewer's threads with the first loader registered for it; the callback
     * hears on those threads.
     */
    public void load(final Object model, final boolean useCache, final int priority,
            final Loader.FetchCallback<Fyuse> callback) {
        executor.execute(() -> {
            try {
                // Lookup and load both run on the pool, so a missing loader reaches the callback
                // rather than the caller.
                registry.loaders.getModelLoader(model, Fyuse.class).createLoader(model, useCache)
                        .fetcher.load(priority, callback);
            } catch (RuntimeException e) {
                // Only runtime exceptions come this way, told on the pool thread.
                callback.onFailure(e);
            }
        });
    }
}
