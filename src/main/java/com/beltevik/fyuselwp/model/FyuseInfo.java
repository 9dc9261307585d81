package com.beltevik.fyuselwp.model;

import com.beltevik.fyuselwp.api.RemoteFile;

/**
 * Display info for a fyuse; the RemoteFile constructor leaves enabled false and extraFlag null.
 */
public final class FyuseInfo {
    public final String label;
    public final double ratio;
    public final String coverUrl;
    public final String thumbnailUrl;
    public boolean enabled;
    public Boolean extraFlag;

    public FyuseInfo(RemoteFile remote) {
        label = remote.uid;
        // The remote size value is stored as the ratio.
        ratio = remote.size;
        coverUrl = remote.download;
        thumbnailUrl = remote.preview;
    }

    public FyuseInfo(String label, double ratio, String coverUrl, String thumbnailUrl, boolean enabled) {
        this.label = label;
        this.ratio = ratio;
        this.coverUrl = coverUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.enabled = enabled;
    }
}
