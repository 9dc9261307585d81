package com.beltevik.sdk.viewer.ext.localfyuse.source;

import com.beltevik.sdk.common.ext.FileStore;

/**
 * Holds the file store that local fyuse files are read with.
 */
public final class SourceHolder {
    /**
     * Passed to FyuseReader when a local fyuse file is opened.
     */
    public FileStore source;

    public SourceHolder(FileStore source) {
        this.source = source;
    }
}
