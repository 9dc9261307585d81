/*
 * Runs setup at each app start and reports whether a bundled asset had to be copied. initialize
 * loads the native library and creates the live wallpaper cache directory if absent. It copies an
 * asset to CustomApplication.defaultCacheDir when that path does not exist yet, then raises a
 * startup counter in preferences. The returned flag is true whenever the path was absent on entry,
 * even if the copy only logged an error.
 */
package com.beltevik.fyuselwp.support;

import android.content.Context;
import android.content.res.AssetManager;

import com.beltevik.fyuselwp.CustomApplication;
import com.beltevik.fyuselwp.manager.PreferencesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

public final class AppInitializer {


    public static boolean initialize(Context context,
                                     PreferencesManager preferencesManager) {
        boolean createDemoFyuse = false;
        // loadLibrary throws UnsatisfiedLinkError when the library cannot be found, which stops
        // initialization before any file or preference changes.
        System.loadLibrary("vislib_jni");

        if (!CustomApplication.liveWallpaperCacheDir.exists()) {
            CustomApplication.liveWallpaperCacheDir.mkdirs();
        }



        // Copies the bundled asset into the default cache location when it is missing.
        if (!CustomApplication.defaultCacheDir.exists()) {
            copyAssetFile(context, CustomApplication.defaultCacheDir, "vvpeqb27a5");

            createDemoFyuse = true;

        }

        // For example, a startup count of 4 is stored back as 5; apply writes the value
        // asynchronously.
        Integer count = preferencesManager.getStartupCount() + 1;
        preferencesManager.appPreferences.edit().putInt("PREF_APP_STARTUP_NO", count).apply();

        return createDemoFyuse;
    }

    /**
     * Streams the asset in 1 KB chunks; any failure is logged, not thrown, so the caller cannot
     * tell that the copy failed.
     */
    private static void copyAssetFile(Context context,
                                      File outfile,
                                      String inFilename) {

        AssetManager assetManager = context.getAssets();
        try {
            InputStream in = assetManager.open(inFilename);
            OutputStream out = null;
            try {
                out = new FileOutputStream(outfile);
                int read;
                byte[] buffer = new byte[1024];
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                Timber.e("copy failed: " + e.toString());
            } finally {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        } catch (IOException e) {
            Timber.e(e, "Failed to copy asset file.");
        }
    }
}
