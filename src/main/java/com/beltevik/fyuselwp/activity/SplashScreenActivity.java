package com.beltevik.fyuselwp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beltevik.fyuselwp.manager.PreferencesManager;
import com.beltevik.fyuselwp.manager.ShortcutHelper;
import com.beltevik.fyuselwp.service.GLFyuseWallpaperService;
import com.beltevik.fyuselwp.support.AppInitializer;

/**
 * The launcher: runs the first-run setup on every start, then hands over to MainActivity, or, for
 * the "activate" shortcut, opens the live wallpaper picker.
 */
public class SplashScreenActivity extends Activity {
  public static final String ACTION_ACTIVATE = "com.beltevik.fyuselwp.ACTIVATE";

  /**
   * Set by CustomApplication's callback during super.onCreate, so it can be used after that call.
   */
  public PreferencesManager settingsManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppInitializer.initialize(this, settingsManager);
    // The "activate" shortcut is offered only while the live wallpaper is not running.
    ShortcutHelper.setShortcutsEnabled(this, GLFyuseWallpaperService.isRunning(this));

    if (ACTION_ACTIVATE.equals(getIntent().getAction())) {
      GLFyuseWallpaperService.openLiveWallpaperPicker(this);
    } else {
      startActivity(new Intent(this, MainActivity.class));
    }
    // Finished in onCreate without a layout, so back from MainActivity or the picker does not
    // return here.
    finish();
  }
}
