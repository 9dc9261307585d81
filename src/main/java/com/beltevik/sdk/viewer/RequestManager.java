package com.beltevik.sdk.viewer;

import com.beltevik.sdk.viewer.internal.manager.RequestTracker;
import com.beltevik.sdk.viewer.internal.manager.TargetTracker;
import com.beltevik.sdk.viewer.internal.request.Request;
import com.beltevik.sdk.viewer.texture.TextureLoader;

/**
 * Starts loads and keeps their requests and targets.
 */
public final class RequestManager {

    public final TargetTracker targetTracker = new TargetTracker();
    public final RequestTracker requestTracker = new RequestTracker();
    private final FyuseViewer viewer;

    RequestManager(FyuseViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * @param model a fyuse file or directory, a fyuse id on the content server, or a descriptor
     */
    public RequestBuilder load(Object model) {
        // Each load gets a fresh builder that shares this manager's trackers.
        RequestBuilder builder = new RequestBuilder(viewer.context, this);
        builder.model = model;
        builder.loaded = true;
        return builder;
    }

    /**
     * Drops the target's request and the target.
     */
    public void clear(TextureLoader target) {
        // A target without a request is still dropped from the tracker.
        Request request = target.getRequest();
        if (request != null) {
            requestTracker.clear(request);
            // Unset so that the target no longer points at the cleared request.
            target.setRequest(null);
        }
        targetTracker.targets.remove(target);
    }
}
