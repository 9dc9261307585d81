package com.beltevik.fyuselwp.service;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;

import com.beltevik.fyuselwp.di.Injector;
import com.beltevik.fyuselwp.manager.PreferencesManager;

/**
 * The live wallpaper. What the app calls: whether it is the running wallpaper, and the system's
 * picker to make it so. The engine that draws the fyuse is the wallpaper issue's.
 */
public class GLFyuseWallpaperService extends WallpaperService {

  public PreferencesManager manager;

  /** Whether this service is the live wallpaper the system runs now. */
  public static boolean isRunning(Context context) {
    WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
    return info != null && new ComponentName(context, GLFyuseWallpaperService.class).equals(info.getComponent());
  }

  /** Opens the system's live wallpaper preview of this service, or the list of live wallpapers. */
  public static void openLiveWallpaperPicker(Context context) {
    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
        .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
            new ComponentName(context, GLFyuseWallpaperService.class));
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      context.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Injector.getInstance().component.inject(this);
  }

  @Override
  public Engine onCreateEngine() {
    return new FyuseWallpaperEngine();
  }

  /** Draws the current fyuse (the wallpaper issue's). */
  public class FyuseWallpaperEngine extends Engine {
  }
}
