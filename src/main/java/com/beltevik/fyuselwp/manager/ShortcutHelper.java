/*
 * Manages one dynamic launcher shortcut with id "activate", on Android 7.1 and later only; on
 * older versions the method does nothing. When showSettingsShortcut is true the shortcut is
 * removed. Otherwise the whole dynamic shortcut list is replaced with one shortcut that opens
 * SplashScreenActivity with a custom action.
 */
package com.beltevik.fyuselwp.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.activity.SplashScreenActivity;

import java.util.Arrays;

public final class ShortcutHelper {
    public static void setShortcutsEnabled(Context context, boolean showSettingsShortcut) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (showSettingsShortcut) {
                // Removes only the shortcut with this id; other dynamic shortcuts stay.
                shortcutManager.removeDynamicShortcuts(Arrays.asList("activate"));
            } else {
                Intent intent = new Intent(context, SplashScreenActivity.class);
                intent.setAction("com.beltevik.fyuselwp.ACTIVATE");
                ShortcutInfo shortcut = new ShortcutInfo.Builder(context, "activate")
                    .setShortLabel(context.getString(R.string.m_LIVE_WALLPAPER_SETTINGS_SHORT))
                    .setLongLabel(context.getString(R.string.m_LIVE_WALLPAPER_SETTINGS_LONG))
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut))
                    .setIntent(intent)
                    .build();
                // setDynamicShortcuts replaces every existing dynamic shortcut, so after this call
                // "activate" is the only one.
                shortcutManager.setDynamicShortcuts(Arrays.asList(shortcut));
            }
        }
    }
}
