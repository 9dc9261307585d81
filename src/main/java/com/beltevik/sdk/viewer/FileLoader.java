/*
 * Contract for fetching a fyuse into a destination file, reporting progress, completion or a
 * failure reason to a callback, and cancelling.
 */
package com.beltevik.sdk.viewer;

import com.beltevik.sdk.viewer.internal.load.model.Fyuse;

import java.io.File;

/**
 * Used to fetch a fyuse.
 */
public interface FileLoader {
    interface LoadCallback {
        void onProgress(int loaded, int total);

        void onFinished();

        void onFailed(String reason);
    }

    void load(Fyuse fyuse, File dst, LoadCallback callback);

    void cancel();
}
