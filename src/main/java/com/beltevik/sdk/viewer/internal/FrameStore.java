package com.beltevik.sdk.viewer.internal;

import java.io.File;

/**
 * Opens the files that the frames of remote fyuses are written to.
 */
public final class FrameStore {

    public interface Listener {
        void onReady();

        void onFailure(String message);
    }

    /**
     * Makes sure the file's directory exists before the listener writes to it.
     */
    public void load(String path, Listener listener) {
        // A null path, or one without a parent directory, fails.
        File dir = path != null ? new File(path).getParentFile() : null;
        if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
            // The listener is called on the caller's thread, exactly once.
            listener.onReady();
        } else {
            listener.onFailure("Cannot open frame store " + path);
        }
    }
}
