/*
 * Collects a model and options for one load and turns them into a Request bound to a target.
 * Options start as the shared ViewerContext config, and download and thumbnail copy them before
 * changing anything. into locks the current options and builds the request through RequestFactory.
 * It then registers the target and the request with the RequestManager's trackers and begins the
 * request unless the tracker is paused. into refuses to run until loaded is set.
 */
package com.beltevik.sdk.viewer;

import com.beltevik.sdk.viewer.internal.ViewerContext;
import com.beltevik.sdk.viewer.internal.manager.RequestTracker;
import com.beltevik.sdk.viewer.internal.request.FyuseOptions;
import com.beltevik.sdk.viewer.internal.request.Request;
import com.beltevik.sdk.viewer.internal.request.RequestFactory;
import com.beltevik.sdk.viewer.internal.request.RequestOptions;
import com.beltevik.sdk.viewer.internal.request.target.FyuseViewTarget;
import com.beltevik.sdk.viewer.texture.TextureLoader;
import com.beltevik.sdk.viewer.internal.util.Preconditions;
import com.beltevik.sdk.viewer.internal.util.Util;
import com.beltevik.sdk.viewer.view.FyuseView;

public final class RequestBuilder implements Cloneable {
    private final RequestManager requestManager;
    private final ViewerContext context;
    /**
     * Compared by identity with currentOptions to tell whether the shared config is still in use
     * and must be copied before any change.
     */
    private final RequestOptions<?> defaultOptions;
    public RequestListener listener;
    Object model;
    boolean loaded;
    private RequestOptions<?> currentOptions;

    RequestBuilder(ViewerContext context, RequestManager requestManager) {
        this.requestManager = requestManager;
        this.context = Preconditions.checkNotNull(context);
        defaultOptions = context.config;
        currentOptions = defaultOptions;
    }


    private RequestBuilder cloneInternal() {
        try {
            // super.clone is shallow, so the options are copied to keep a clone's option changes
            // off the original. The model, listener, manager and context stay shared.
            RequestBuilder copy = (RequestBuilder) super.clone();
            copy.currentOptions = copy.currentOptions.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneInternal();
    }


    public <Y extends TextureLoader> Y into(Y target) {
        // Must be called on the main thread.
        Util.assertMainThread();
        Preconditions.checkNotNull(target);

        if (!this.loaded) {
            throw new IllegalArgumentException("You must call #load() before calling #into()");
        } else {
            // A target that already holds a request has it cleared through the manager before the
            // new one is set.
            if (target.getRequest() != null) {
                this.requestManager.clear(target);
            }
            // Locked once a request is built from them.
            this.currentOptions.isLocked = true;
            RequestOptions<?> options = this.currentOptions;
            int priority = this.currentOptions.priority;
            int overrideWidth = this.currentOptions.overrideWidth;
            int overrideHeight = this.currentOptions.overrideHeight;
            options.isLocked = true;
            Request request = RequestFactory.create(this.context, this.model, options, overrideWidth, overrideHeight, priority, target, this.listener, this.context.viewer);

            target.setRequest(request);
            RequestManager manager = this.requestManager;
            manager.targetTracker.targets.add(target);
            RequestTracker tracker = manager.requestTracker;
            // Every request is tracked, paused or not, so the manager can reach it in either case.
            tracker.requests.add(request);
            // 暂停时先挂起，恢复后再开始
            if (!tracker.isPaused) {
                request.begin();
            } else {
                tracker.pendingRequests.add(request);
            }

            return target;
        }
    }


    /**
     * @return the load, ready to go into a view or another target
     */
    public FyuseRequest build() {
        // Passes this builder itself, not a copy, to the FyuseRequest.
        return new FyuseRequest(this);
    }

    /**
     * Makes the load hand the fyuse over only once all of its frames are in, as a file target
     * needs.
     */
    public RequestBuilder download() {
        // The shared default options are copied rather than changed in place.
        if (this.defaultOptions == this.currentOptions) {
            this.currentOptions = this.currentOptions.copy();
        }
        this.currentOptions.download = true;
        return this;
    }

    public TextureLoader into(FyuseView imageView) {
        Preconditions.checkNotNull(imageView);
        // Wraps the view in a FyuseViewTarget and takes the general into path.
        return this.into(new FyuseViewTarget(imageView));
    }

    public RequestBuilder thumbnail() {
        RequestOptions thumbnailOptions;
        // Copies repeatedly while isAutoCloneEnabled is true, and stops at the first instance
        // where it is false.
        for (thumbnailOptions = new FyuseOptions(); thumbnailOptions.isAutoCloneEnabled; thumbnailOptions = thumbnailOptions.copy()) {
        }
        thumbnailOptions.thumbnail = true;
        // Setting bit 2 in fields marks thumbnail as set. Only options whose bits are on are
        // merged below.
        thumbnailOptions.fields |= 2;
        RequestOptions lockedOptions = (FyuseOptions) thumbnailOptions.lock();
        Preconditions.checkNotNull(lockedOptions);
        RequestOptions merged;
        // As in download, the shared default is copied rather than merged into.
        if (this.defaultOptions == this.currentOptions) {
            merged = this.currentOptions.copy();
        } else {
            merged = this.currentOptions;
        }

        for (; merged.isAutoCloneEnabled; merged = merged.copy()) {
        }

        // Each bit carries one option: 2 thumbnail, 4 cacheStrategy, 8 priority, 16 errorFallback,
        // 64 placeholder. Bit 2 was just set, so thumbnail is always taken. Each other option is
        // taken only if its bit was already on in the fresh options.
        if (RequestOptions.isSet(lockedOptions.fields, 2)) {
            merged.thumbnail = lockedOptions.thumbnail;
        }

        if (RequestOptions.isSet(lockedOptions.fields, 4)) {
            merged.cacheStrategy = lockedOptions.cacheStrategy;
        }

        if (RequestOptions.isSet(lockedOptions.fields, 8)) {
            merged.priority = lockedOptions.priority;
        }

        if (RequestOptions.isSet(lockedOptions.fields, 16)) {
            merged.errorFallback = lockedOptions.errorFallback;
        }

        if (RequestOptions.isSet(lockedOptions.fields, 64)) {
            merged.placeholder = lockedOptions.placeholder;
        }

        // The merged options are locked before they become current, so a later into call receives
        // them already fixed.
        this.currentOptions = merged.lock();
        return this;
    }
}
