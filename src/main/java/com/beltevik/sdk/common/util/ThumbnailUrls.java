/*
 * Builds a thumbnail URL by prefixing a name with the content server's thumb/ path.
 */
package com.beltevik.sdk.common.util;

import com.beltevik.sdk.common.FyuseSDK;

import java.io.File;

/**
 * Convenience utilities for handling thumbnail URLs.
 */
public final class ThumbnailUrls {

    public static String thumbnailUrl(String url) {
        // Null or empty input is returned unchanged.
        if (url == null || url.isEmpty()) {
            return url;
        }
        if (url.contains("media.example/")) {
            // Keeps only the last path segment, so a/b/x.jpg becomes x.jpg.
            String[] components = url.split(File.separator);
            url = components[components.length - 1];
        }

        return FyuseSDK.getMetaData().getString("content_server") + "thumb/" + url;
    }
}
