/*
 * Display data for one fyuse. The RemoteFile constructor copies uid, size, download and preview
 * into label, fileSize, coverUrl and thumbnailUrl, leaving enabled false and extraFlag null. The
 * other constructor sets every field but extraFlag.
 */
package com.beltevik.fyuselwp.model;

import com.beltevik.fyuselwp.api.RemoteFile;

public final class FyuseInfo {
    public final String label;
    public final double fileSize;
    public final String coverUrl;
    public final String thumbnailUrl;
    public boolean enabled;
    /**
     * Boxed, so it stays null until set.
     */
    public Boolean extraFlag;

    public FyuseInfo(RemoteFile remote) {
        label = remote.uid;
        fileSize = remote.size;
        coverUrl = remote.download;
        thumbnailUrl = remote.preview;
    }

    public FyuseInfo(String label, double fileSize, String coverUrl, String thumbnailUrl, boolean enabled) {
        this.label = label;
        this.fileSize = fileSize;
        this.coverUrl = coverUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.enabled = enabled;
    }
}
