/*
 * Wraps two SharedPreferences files. The application file holds the rate-dialog state and startup
 * count. The live-wallpaper file holds activation, tilting, opacity, smoothness and rotation
 * settings, and LiveWallpaperLoadingManager also reads and writes it. The constructor opens both
 * files, and every getter depends on that having run.
 */
package com.beltevik.fyuselwp.manager;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.beltevik.fyuselwp.service.GLFyuseWallpaperService;

/**
 * User preferences manager.
 */
public final class PreferencesManager {

    private @NonNull Context context;

    /** Application SharedPreferences */
    public @NonNull SharedPreferences appPreferences;

    /** Live Wallpaper SharedPreferences */
    public @NonNull SharedPreferences lwpPreferences;

    public PreferencesManager(@NonNull Application application) {
        context = application.getApplicationContext();
        initLwpPreferences();
        initAppPreferences();
    }

    /**
     * Uses commit, so the flag is written synchronously before returning, unlike the apply calls
     * elsewhere.
     */
    @SuppressLint("ApplySharedPref")
    public void setActivated(boolean activated) {
        lwpPreferences.edit().putBoolean("PREF_LWP_ACTIVATED", activated).commit();
    }

    private void initAppPreferences() {
        appPreferences = context.getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE);
    }

    public void initLwpPreferences() {
        // MODE_MULTI_PROCESS asks Android to reload this file when it is opened again after
        // another process has changed it. Because this method is public, callers can reopen the
        // file.
        lwpPreferences = context.getSharedPreferences("LIVE_WALLPAPER_PREFERENCES", Context.MODE_MULTI_PROCESS);
    }

    /** Stores whether this app's live wallpaper is the one running now, for isActivated(). */
    public void updateWallpaperState() {
        // Writes the running state of GLFyuseWallpaperService through setActivated, so it is saved
        // synchronously.
        setActivated(GLFyuseWallpaperService.isRunning(context));
    }

    public boolean isActivated() {
        return lwpPreferences.getBoolean("PREF_LWP_ACTIVATED", false);
    }

    public void setRateDialogState(int state) {
        appPreferences.edit().putInt("PREF_APP_RATE_DIALOG_STATE", state).apply();
    }

    public Integer getStartupCount() {
        // Returns 0 when no startup count has been stored yet.
        return appPreferences.getInt("PREF_APP_STARTUP_NO", 0);
    }

    public boolean isGestureTilting() {
        return lwpPreferences.getBoolean("PREF_GESTURE_TILTING",
                false);
    }

    /** Live Wallpaper opacity level used in the settings list. */
    public int getOpacity() {
        // The fallback depends on PREF_DIMMING: dimming on or unset gives 100, off gives 0. A
        // stored PREF_SETTING_OPACITY value always wins.
        int levelDefaultVal = lwpPreferences.getBoolean("PREF_DIMMING", true) ? 100 : 0;
        return lwpPreferences.getInt("PREF_SETTING_OPACITY", levelDefaultVal);
    }

    public int getSmoothness() {
        // Defaults to level 4, which smoothingForLevel maps to 0.4.
        return lwpPreferences.getInt("PREF_SETTING_SMOOTHNESS", 4);
    }

    /**
     * Smoothness levels 0 to 5 map to increasing smoothing values; any other level gives 0.5.
     */
    public static float smoothingForLevel(int smoothnessSetting) {
        // Example: the default level 4 returns 0.4f. A level such as 6 or -1 falls to the default
        // branch and returns 0.5f.
        switch (smoothnessSetting) {
        case 0:
            return 0.03f;
        case 1:
            return 0.05f;
        case 2:
            return 0.08f;
        case 3:
            return 0.1f;
        case 4:
            return 0.4f;
        case 5:
            return 0.8f;
        default:
            return 0.5f;
        }
    }

    public int getRotation() {
        return lwpPreferences.getInt("PREF_SETTING_ROTATION", 1);
    }
}
