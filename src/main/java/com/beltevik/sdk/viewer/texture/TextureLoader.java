package com.beltevik.sdk.viewer.texture;

import android.graphics.drawable.Drawable;

import com.beltevik.sdk.viewer.internal.lifecycle.LifecycleListener;
import com.beltevik.sdk.viewer.internal.request.Request;
import com.beltevik.sdk.viewer.internal.texture.Texture;

/**
 * Texture loader interface is for managing the texture for a view.
 *
 * @see #setTexture
 * @see #setSource
 */
public interface TextureLoader<R> extends LifecycleListener
{

    /**
     * The request that loads into this target. The implementers name the methods of this target
     * two ways; each pair stands for one method, and an implementer overrides one of each pair.
     */
    default Request getRequest() {
        return getListener();
    }

    default Request getListener() {
        return getRequest();
    }

    default void setRequest(Request request) {
        setListener(request);
    }

    default void setListener(Request request) {
        setRequest(request);
    }

    default void onCreate() {
    }

    default void onLoadStarted(Drawable placeholder) {
        onDrawableReady(placeholder);
    }

    default void onDrawableReady(Drawable placeholder) {
        onLoadStarted(placeholder);
    }

    void onProgress(int progress);

    default void onLoadFailed() {
    }

    /**
     * The loaded resource is ready for this target.
     */
    default void onResourceReady(R resource) {
        onLoaded(resource);
    }

    default void onLoaded(R resource) {
        onResourceReady(resource);
    }

    /**
     * Gives the target a resource without the load callbacks.
     */
    default void setResource(R resource) {
        onEntryReady(resource);
    }

    default void onEntryReady(R resource) {
        setResource(resource);
    }

    default void onLoadCleared() {
        onRecycle();
    }

    default void onRecycle() {
        onLoadCleared();
    }

    /**
     * @return what this target loads into
     */
    default Object getModel() {
        return getView();
    }

    default Object getView() {
        return getModel();
    }

    /**
     * Set the id of the resource from which the image can be read.
     *
     * @param id resource id
     */
    default void setImageResource(int id) {
    }

    /**
     * Set the drawable that the texture should use.
     *
     * @param bitmapDrawable The drawable instance containing the image to sample from.
     */
    default void setImageDrawable(Drawable bitmapDrawable) {
    }

    /**
     * Set the texture to use.
     *
     * @param tex The texture to use.
     */
    default void setTexture(Texture tex) {
    }

    /**
     * The data used for the initialization of the texture.
     *
     * @param data the input data.
     */
    default void setSource(R data) {
    }

    /**
     * The data of the new texture.
     *
     * @param data the new data.
     */
    default void reset(R data) {
    }

    /**
     * Starts loading or providing the data for the texture.
     */
    default void start() {
    }

    /**
     * Stops any ongoing loading of data.
     */
    default void stop() {
    }

    /**
     * Returns the texture that this texture loader is associated with
     */
    default Texture getTexture() {
        return null;
    }

    /**
     * Returns the source backing this texture loader.
     */
    default Object getSource() {
        return null;
    }
}
