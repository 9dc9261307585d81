package com.beltevik.fyuselwp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltevik.fyuselwp.activity.SplashScreenActivity;
import com.beltevik.fyuselwp.service.GLFyuseWallpaperService;

/**
 * A tap on the "wallpapers ready" notification: opens the app through its launcher, which opens
 * the live wallpaper picker while the live wallpaper is not running.
 */
public class NotificationReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // Starting an activity from a receiver's context needs a new task.
    Intent start = new Intent(context, SplashScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Checked at tap time, since the wallpaper may have changed after the notification was posted.
    if (!GLFyuseWallpaperService.isRunning(context)) {
      start.setAction(SplashScreenActivity.ACTION_ACTIVATE);
    }
    context.startActivity(start);
  }
}
