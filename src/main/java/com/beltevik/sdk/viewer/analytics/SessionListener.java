package com.beltevik.sdk.viewer.analytics;

public interface SessionListener {

    public void onSuccess();

    /**
     * Receives the server's success count; the store's listener acts only when it is positive.
     */
    public void onAccepted(int count);

    public void onFailure();

    public void onRejected();

    public void onRetry();
}
