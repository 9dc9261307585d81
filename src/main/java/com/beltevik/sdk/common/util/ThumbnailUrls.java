package com.beltevik.sdk.common.util;

import com.beltevik.sdk.common.FyuseSDK;

import java.io.File;

/**
 * Convenience utilities for handling thumbnail URLs.
 */
public final class ThumbnailUrls {

    /**
     * Null or empty input comes back unchanged; otherwise only the last path segment is kept and
     * prefixed with the thumbnail base.
     */
    public static String thumbnailUrl(String v) {
        if (v == null || v.isEmpty()) {
            return v;
        }
        if (v.contains("media.example/")) {
            String[] components = v.split(File.separator);
            v = components[components.length - 1];
        }

        return FyuseSDK.getMetaData().getString("content_server") + "thumb/" + v;
    }
}
