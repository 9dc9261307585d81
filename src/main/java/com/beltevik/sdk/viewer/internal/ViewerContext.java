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
 * ViewerSettings} and the current frame source.
 */
public final class ViewerContext extends ContextWrapper {

    public final ModelRegistry viewer;
    public final ViewerSettings config;

    public FyuseViewer frameSource;

    public ViewerContext(Context baseContext, ModelRegistry viewer,
            ViewerSettings config, FyuseViewer source) {
        // Wraps the base context so views get registry, settings and frame source through one
        // Context.
        super(baseContext);
        this.viewer = viewer;
        this.config = config;
        frameSource = source;
        // The handler is created and discarded; this line has no lasting effect on the object.
        new Handler(Looper.getMainLooper());
    }

}
