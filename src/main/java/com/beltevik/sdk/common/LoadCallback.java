package com.beltevik.sdk.common;

/**
 * Implement this interface to be able to know the status of a given text
 * load request.
 */
interface LoadCallback
{
    void onSuccess(String result);

    void onFailure();

    void onTimeout();
}
