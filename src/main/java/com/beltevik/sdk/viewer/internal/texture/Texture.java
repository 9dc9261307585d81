package com.beltevik.sdk.viewer.internal.texture;

/**
 * A texture a {@link com.beltevik.sdk.viewer.texture.TextureLoader} manages.
 */
public class Texture {
}
