package com.beltevik.sdk.viewer.texture;

import android.graphics.drawable.Drawable;

import com.beltevik.sdk.viewer.internal.lifecycle.LifecycleListener;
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
     * Set the id of the resource from which the image can be read.
     *
     * @param id resource id
     */
    void setImageResource(int id);

    /**
     * Set the drawable that the texture should use.
     *
     * @param bitmapDrawable The drawable instance containing the image to sample from.
     */
    void setImageDrawable(Drawable bitmapDrawable);

    /**
     * Set the texture to use.
     *
     * @param tex The texture to use.
     */
    void setTexture(Texture tex);

    /**
     * The data used for the initialization of the texture.
     *
     * @param data the input data.
     */
    void setSource(R data);

    /**
     * The data of the new texture.
     *
     * @param data the new data.
     */
    void reset(R data);

    /**
     * Starts loading or providing the data for the texture.
     */
    void start();

    /**
     * Stops any ongoing loading of data.
     */
    void stop();

    /**
     * Returns the texture that this texture loader is associated with
     */
    Texture getTexture();

    /**
     * Returns the source backing this texture loader.
     */
    Object getSource();
}
