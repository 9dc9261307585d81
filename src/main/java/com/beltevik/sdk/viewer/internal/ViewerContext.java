package com.beltevik.sdk.viewer.internal;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.beltevik.sdk.viewer.ModelRegistry;
import com.beltevik.sdk.viewer.FyuseViewer;
import com.beltevik.sdk.viewer.internal.settings.ViewerSettings;

/**
 * Context wrapper that holds the {@link ModelRegistry}, the {@link
 * ViewerSettings} and the viewer.
 */
public final class ViewerContext extends ContextWrapper {

    public final ModelRegistry registry;
    public final ViewerSettings config;

    public FyuseViewer viewer;

    public ViewerContext(Context baseContext, ModelRegistry registry,
            ViewerSettings config, FyuseViewer viewer) {
        // Wraps the base context so views get registry, settings and viewer through one
        // Context.
        super(baseContext);
        this.registry = registry;
        this.config = config;
        this.viewer = viewer;
        // The handler is created and discarded; this line has no lasting effect on the object.
        new Handler(Looper.getMainLooper());
    }

}
