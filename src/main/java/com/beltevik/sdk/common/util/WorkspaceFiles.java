/*
 * Helpers for fyuse workspace files: resolving names under the cache's workspace directory,
 * locating the fyuse file in a directory, and recursive delete and copy built on a channel-based
 * file copy. Also formats a device name from Build fields.
 */
package com.beltevik.sdk.common.util;

import android.content.Context;
import android.os.Build;

import com.beltevik.sdk.common.FyuseSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Utilities for working with fyuse workspace files.
 */

public final class WorkspaceFiles {

    public static String fyuseFileName = "fyuse.fyu";


    public static File workspaceFile(String name) {
        final Context context = FyuseSDK.getContext();
        // Only builds the path cacheDir/workspace/name; nothing is created on disk.
        return new File(context.getCacheDir(), "workspace/" + name);
    }

    public static String deviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // A model that already starts with the manufacturer is not prefixed again; manufacturer
        // maker with model M1 gives Maker.M1.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + "." + model;
        }
    }

    public static void deleteRecursively(File file) {

        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete fails on a non-empty directory; a null listing
        // skips them.
        if (file.isDirectory() && file.listFiles() != null) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static void copyRecursively(File sourceFile, File destinationFile) throws IOException {
        if (sourceFile.isDirectory()) {
            if (!destinationFile.exists()) {
                destinationFile.mkdirs();
            }

            // The destination directory is created when missing, then each child is copied under
            // the same name.
            for (String child : sourceFile.list()) {
                File sourceChild = new File(sourceFile, child);
                File destinationChild = new File(destinationFile, child);
                copyRecursively(sourceChild, destinationChild);
            }


        } else {
            copyFile(sourceFile, destinationFile);
        }
    }

    public static void copyChild(File sourceFile, File destinationFile, String name) throws IOException {
        copyFile(new File(sourceFile, name), new File(destinationFile, name));
    }

    public static File fyuseFileIn(File dir) {
        // A path that is not a directory, including one that does not exist, is returned as is.
        if (dir.isDirectory()) {
            return new File(dir, fyuseFileName);
        } else {
            return dir;
        }
    }

    private static String capitalize(String s) {
        // Uppercases only the first character; null or empty input gives an empty string.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static void copyFile(File sourceFile, File destinationFile) throws IOException {
        // A destination directory receives the file under the source file's own name.
        if (destinationFile.isDirectory()) {
            copyChannel(new FileInputStream(sourceFile), new FileOutputStream(new File(destinationFile, sourceFile.getName())));
        } else {
            copyChannel(new FileInputStream(sourceFile), new FileOutputStream(destinationFile));
        }
    }

    private static void copyChannel(FileInputStream in, FileOutputStream out) throws IOException {
        // Try-with-resources closes both channels, and with them their streams; transferTo copies
        // from position 0 for the source's full size.
        try (final FileChannel source = in.getChannel()) {
            try (final FileChannel destination = out.getChannel()) {
                source.transferTo(0, source.size(), destination);
            }
        }
    }

}
