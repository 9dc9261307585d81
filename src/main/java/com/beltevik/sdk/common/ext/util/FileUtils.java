package com.beltevik.sdk.common.ext.util;

import com.beltevik.sdk.common.ext.FileOps;
import com.beltevik.sdk.common.ext.MediaConstants;

import java.io.File;

public final class FileUtils {

    /**
     * Checks whether the file, or for a directory its entry file, exists and is usable.
     */
    public static boolean isAccessibleFile(File uploadSource) {
        // Null or missing paths are never accessible.
        if (uploadSource != null && uploadSource.exists()) {
            if (uploadSource.isDirectory()) {
                // directories are checked by their entry file
                uploadSource = new File(uploadSource.getAbsoluteFile() + File.separator + MediaConstants.ENTRY_FILE_NAME);
            }

            return FileOps.isValidFile(uploadSource);
        }
        return false;
    }
}
