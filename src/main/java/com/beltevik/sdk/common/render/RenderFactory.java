package com.beltevik.sdk.common.render;

/**
 * Factory creating a renderer for a render delegate.
 */
public interface RenderFactory<RENDERCLASS extends GLRenderer> {
    /**
     * Create a new GL renderer given the passed parameters
     * @param delegate Render delegate
     * @param sizeChangeListener size change listener
     * @return GL renderer instance
     */
    RENDERCLASS create(RenderDelegate delegate,
                       GLRenderer.SizeChangeListener sizeChangeListener);
}
