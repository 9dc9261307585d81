package com.beltevik.sdk.viewer.analytics;

public interface SessionListener {

    public void onTick();

    /**
     * Receives a frame count; the store's listener acts only when it is positive.
     */
    public void onFrames(int frames);

    public void onBackground();

    public void onForeground();

    public void onStop();
}
