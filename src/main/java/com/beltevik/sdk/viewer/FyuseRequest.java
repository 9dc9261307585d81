package com.beltevik.sdk.viewer;

import com.beltevik.sdk.viewer.texture.TextureLoader;
import com.beltevik.sdk.viewer.view.FyuseView;

/**
 * A load that is ready to go into a view or another target; its listener hears how it ends.
 */
public final class FyuseRequest {

    public RequestListener listener;
    private final RequestBuilder builder;

    FyuseRequest(RequestBuilder builder) {
        this.builder = builder;
    }

    public TextureLoader into(FyuseView view) {
        // The listener is copied when into() is called; setting it later does not reach this load.
        builder.listener = listener;
        return builder.into(view);
    }

    public TextureLoader displayIn(FyuseView view) {
        return into(view);
    }

    public <Y extends TextureLoader> Y into(Y target) {
        builder.listener = listener;
        return builder.into(target);
    }
}
