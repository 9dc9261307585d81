/*
 * Singleton filename filter that accepts every name except the default fyuse id and names ending
 * in ".tmp".
 */
package com.beltevik.fyuselwp.manager;

import java.io.File;
import java.io.FilenameFilter;

final class FyuseNameFilter implements FilenameFilter {
    static final FilenameFilter INSTANCE = new FyuseNameFilter();

    private FyuseNameFilter() {
    }

    @Override
    public final boolean accept(File dir, String name) {
        return LiveWallpaperLoadingManager.isRotatableName(name);
    }
}
