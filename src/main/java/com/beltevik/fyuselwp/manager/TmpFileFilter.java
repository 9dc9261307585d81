/*
 * Singleton filename filter that rejects only names ending in ".tmp"; the picture-directory
 * listing uses it.
 */
package com.beltevik.fyuselwp.manager;

import java.io.File;
import java.io.FilenameFilter;

final class TmpFileFilter implements FilenameFilter {
    static final FilenameFilter INSTANCE = new TmpFileFilter();

    private TmpFileFilter() {
    }

    @Override
    public boolean accept(File dir, String name) {
        return LiveWallpaperLoadingManager.isNotTmp(name);
    }
}
